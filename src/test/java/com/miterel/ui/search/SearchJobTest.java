package com.miterel.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.ui.from.menu.PersonVault;
import com.miterel.ui.from.menu.SearchNeighborUser;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.ui.register.RegisterSkillMore;
import com.miterel.ui.vault.GetFreeTiyanjin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 搜索技能和用户：输入技能列出会此技能的人；纯数字按用户号查人 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.loggedIn(5);
	}

	private SearchSkillNewActivity search(String text) {
		SearchSkillNewActivity search = Robolectric.buildActivity(SearchSkillNewActivity.class).setup().get();
		((TextView) search.findViewById(R.id.authTv_skill)).setText(text);
		search.findViewById(R.id.tv_search).performClick();
		return search;
	}

	@Test
	public void skillSearchListsPeopleWithTheSkill() throws Exception {
		backend.reply("searchMatchSkills", 0, "", "[{\"uid\":9,\"nickname\":\"阿九\",\"saleSkills\":{\"skill\":\"摄影\"}}]", null);
		backend.reply("getSkillInfo", 0, "", "{\"sp\":50,\"num\":3}", null);
		Intent intent = TestSupport.next(search("摄影"), SearchResultActivity.class);
		assertEquals("摄影", intent.getStringExtra("skill"));

		SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
		ListView list = (ListView) result.findViewById(R.id.listView);
		TextView num = (TextView) result.findViewById(R.id.tv_num);
		TestSupport.until(() -> num.getText().length() > 0);
		TestSupport.until(() -> list.getAdapter().getCount() > 2);
		assertEquals("3" + result.getString(R.string.SearchResult_skillTip), num.getText().toString());
		assertTrue(backend.last("searchMatchSkills").body().contains("摄影"));

		list.performItemClick(null, 1, 0);
		assertEquals(9, TestSupport.next(result, UserHomepage.class).getIntExtra("uid", 0));
	}

	@Test
	public void digitsLookUpAUserAndUnknownIdsAreReported() throws Exception {
		backend.reply("getProfile", 0, "", "{\"uid\":12345,\"nickname\":\"老张\"}", null);
		SearchSkillNewActivity page = search("12345");
		TestSupport.next(page, UserHomepage.class);
		assertTrue(backend.last("getProfile").body().contains("12345"));

		backend.reply("getProfile", 3, "", null, null);
		SearchSkillNewActivity again = search("777");
		TestSupport.until(() -> backend.requests("getProfile").size() == 2);
		TestSupport.until(() -> again.getString(R.string.navigationPage_tip1).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 搜附近的人（钱包 → 领体验金的任务打开）选技能：点技能格选中它，点已选的格去掉它 */
	@Test
	public void aTouchedSkillCellIsChosenAndATouchedChoiceRemoved() throws Exception {
		backend.reply("getCashbox", 0, "", "{\"cash\":1}", null);
		backend.reply("getMissionStatus", 0, "", "{\"mTag\":0}", null);
		PersonVault vault = Robolectric.buildActivity(PersonVault.class).setup().get();
		vault.findViewById(R.id.tv_getFree).performClick();
		GetFreeTiyanjin free = TestSupport.follow(vault, GetFreeTiyanjin.class);
		TestSupport.until(() -> free.findViewById(R.id.layout_all).getVisibility() == View.VISIBLE);
		free.findViewById(R.id.btn_item3).performClick();
		SearchNeighborUser search = TestSupport.follow(free, SearchNeighborUser.class);
		TestSupport.tapRow((ListView) search.findViewById(R.id.listView), "技能");
		RegisterSkillMore more = TestSupport.follow(search, RegisterSkillMore.class);
		TextView num = (TextView) more.findViewById(R.id.tv_num);
		View chosen = more.findViewById(R.id.gridView);

		TestSupport.touch(TestSupport.withText(more.findViewById(R.id.scrollLayout), "搬家"));
		assertEquals("(1/1)", num.getText().toString());
		TestSupport.touch(TestSupport.withText(chosen, "搬家"));
		assertEquals("(0/1)", num.getText().toString());
	}
}
