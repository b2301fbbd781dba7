package com.miterel.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.ui.personal.UserHomepage;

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
}
