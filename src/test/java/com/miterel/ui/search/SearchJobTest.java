/*
 * Drives skill search, user lookup and the nearby-user search reached through the wallet's
 * free-trial task, all against BackendStandIn with user 5 logged in. search() types into
 * authTv_skill and taps tv_search, and the typed text decides the branch: a skill opens
 * SearchResultActivity, while digits look up a profile and open UserHomepage. The nearby tests
 * walk PersonVault, GetFreeTiyanjin, SearchNeighborUser and RegisterSkillMore, choose a skill
 * cell, pass the chosen list back and check the selector sent in searchUsers2. shows() waits for
 * the app's requests and layout before it returns a view found by its text.
 */
package com.miterel.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.ui.from.menu.PersonVault;
import com.miterel.ui.from.menu.SearchNeighborUser;
import com.miterel.ui.page.MainActivity;
import com.miterel.ui.personal.SeniorSearchUser;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.ui.register.RegisterSkillMore;
import com.miterel.ui.vault.GetFreeTiyanjin;

import java.time.Duration;

import org.json.JSONObject;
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
		// next asserts that SearchResultActivity was started and returns its intent, whose skill
		// extra carries the typed text unchanged.
		Intent intent = TestSupport.next(search("摄影"), SearchResultActivity.class);
		assertEquals("摄影", intent.getStringExtra("skill"));

		SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
		ListView list = (ListView) result.findViewById(R.id.listView);
		TextView num = (TextView) result.findViewById(R.id.tv_num);
		// tv_num is filled from the getSkillInfo answer and the list from searchMatchSkills, so
		// each is awaited on its own.
		TestSupport.until(() -> num.getText().length() > 0);
		// With one person in the answer, the adapter still has to hold more than two rows;
		// position 1, clicked below, is the row for uid 9.
		TestSupport.until(() -> list.getAdapter().getCount() > 2);
		// The count text is num from getSkillInfo (3) followed directly by the
		// SearchResult_skillTip string.
		assertEquals("3" + result.getString(R.string.SearchResult_skillTip), num.getText().toString());
		assertTrue(backend.last("searchMatchSkills").body().contains("摄影"));

		list.performItemClick(null, 1, 0);
		assertEquals(9, TestSupport.next(result, UserHomepage.class).getIntExtra("uid", 0));
	}

	@Test
	public void digitsLookUpAUserAndUnknownIdsAreReported() throws Exception {
		backend.reply("getProfile", 0, "", "{\"uid\":12345,\"nickname\":\"老张\"}", null);
		SearchSkillNewActivity page = search("12345");
		// An all-digit query is taken as a user id: getProfile is sent with 12345 and UserHomepage
		// opens.
		TestSupport.next(page, UserHomepage.class);
		assertTrue(backend.last("getProfile").body().contains("12345"));

		// Code 3 for an unknown id shows navigationPage_tip1 instead of opening a page.
		backend.reply("getProfile", 3, "", null, null);
		SearchSkillNewActivity again = search("777");
		// Waiting for the second getProfile first makes sure the toast checked next belongs to
		// this lookup and not the earlier one.
		TestSupport.until(() -> backend.requests("getProfile").size() == 2);
		TestSupport.until(() -> again.getString(R.string.navigationPage_tip1).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 搜附近的人（钱包 → 领体验金的任务打开）选技能：点技能格选中它，点已选的格去掉它 */
	@Test
	public void aTouchedSkillCellIsChosenAndATouchedChoiceRemoved() throws Exception {
		backend.reply("getCashbox", 0, "", "{\"cash\":1}", null);
		// With mTag 0 in the mission status the test waits for layout_all to become visible before
		// it taps btn_item3.
		backend.reply("getMissionStatus", 0, "", "{\"mTag\":0}", null);
		PersonVault vault = Robolectric.buildActivity(PersonVault.class).setup().get();
		vault.findViewById(R.id.tv_getFree).performClick();
		GetFreeTiyanjin free = TestSupport.follow(vault, GetFreeTiyanjin.class);
		TestSupport.until(() -> free.findViewById(R.id.layout_all).getVisibility() == View.VISIBLE);
		free.findViewById(R.id.btn_item3).performClick();
		SearchNeighborUser search = TestSupport.follow(free, SearchNeighborUser.class);
		// tapRow touches the row labelled 技能, which opens RegisterSkillMore.
		TestSupport.tapRow((ListView) search.findViewById(R.id.listView), "技能");
		RegisterSkillMore more = TestSupport.follow(search, RegisterSkillMore.class);
		TextView num = (TextView) more.findViewById(R.id.tv_num);
		View chosen = more.findViewById(R.id.gridView);

		TestSupport.touch(TestSupport.withText(more.findViewById(R.id.scrollLayout), "搬家"));
		// Touching 搬家 in scrollLayout chooses it, and the first number in tv_num counts the chosen
		// cells: one chosen gives (1/1).
		assertEquals("(1/1)", num.getText().toString());
		// The chosen skill now also shows in gridView, and touching it there removes it, taking
		// the count back to (0/1).
		TestSupport.touch(TestSupport.withText(chosen, "搬家"));
		assertEquals("(0/1)", num.getText().toString());
	}

	/** The view under root showing this text, once the app's requests are done and it is laid out. */
	private static View shows(View root, String text) {
		TestSupport.until(() -> {
			// Each poll advances the main looper by 100 ms so that delayed posts run before the
			// check.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return TestSupport.settled() && TestSupport.withText(root, text) != null;
		});
		// The view is looked up again after the wait, because the polling lambda can only return a
		// boolean.
		return TestSupport.withText(root, text);
	}

	/** 我的 → 钱包 → 领体验金 → 搜附近的人：选了技能点搜索，查找带着这个技能，找到的人列出来 */
	@Test
	public void aNearbySearchForAChosenSkillListsThePeopleFound() throws Exception {
		backend.reply("getCashbox", 0, "", "{\"cash\":1}", null);
		backend.reply("getMissionStatus", 0, "", "{\"mTag\":0}", null);
		backend.reply("searchUsers2", 0, "", "[{\"uid\":8805,\"nickname\":\"邻居王姐\",\"sex\":\"女\",\"dist\":1.5}]", null);
		// The home screen is opened for user 42 from the given profile JSON, and its wallet row
		// leads to PersonVault.
		MainActivity main = TestSupport.mine(backend, "{\"uid\":42,\"nickname\":\"小王\",\"hxName\":\"hx42\"}");
		TestSupport.touch(main.findViewById(R.id.layout_mymoney));
		PersonVault vault = TestSupport.follow(main, PersonVault.class);
		TestSupport.until(TestSupport::settled);
		TestSupport.touch(vault.findViewById(R.id.tv_getFree));
		GetFreeTiyanjin free = TestSupport.follow(vault, GetFreeTiyanjin.class);
		TestSupport.until(() -> free.findViewById(R.id.layout_all).getVisibility() == View.VISIBLE);
		TestSupport.touch(free.findViewById(R.id.btn_item3));
		SearchNeighborUser search = TestSupport.follow(free, SearchNeighborUser.class);
		TestSupport.touch(shows(search.findViewById(R.id.listView), "技能"));
		// The intent is taken rather than followed, so that the same intent can be matched in
		// receiveResult below.
		Intent pick = TestSupport.next(search, RegisterSkillMore.class);
		RegisterSkillMore more = Robolectric.buildActivity(RegisterSkillMore.class, pick).setup().get();
		TestSupport.touch(TestSupport.withText(more.findViewById(R.id.scrollLayout), "搬家"));
		TestSupport.touch(more.findViewById(R.id.btn_next));
		// btn_next makes RegisterSkillMore set its result intent, and that intent is delivered to
		// SearchNeighborUser by hand with result code 0.
		shadowOf(search).receiveResult(pick, 0, shadowOf(more).getResultIntent());

		TestSupport.touch(search.findViewById(R.id.btn_next));
		SeniorSearchUser found = TestSupport.follow(search, SeniorSearchUser.class);
		assertNotNull(shows(found.findViewById(R.id.listView), "邻居王姐"));
		// The chosen skill reaches searchUsers2 as skillCond inside selector, a JSON array holding
		// only 搬家.
		JSONObject selector = new JSONObject(backend.last("searchUsers2").body()).getJSONObject("selector");
		assertEquals("[\"搬家\"]", selector.getJSONArray("skillCond").toString());
	}
}
