/*
 * Covers the model contest across several screens: round times in ModelElectionMain, voting and
 * sorting in VotingActivityForModel's list, comments in Detail_VotingPhoto, and ElectionResult.
 * openMain scripts getElectionTime with one st value per round and waits for the first time label.
 * openVoting scripts the works and list replies and waits for the list to have two rows. row and
 * vote reach into that list's adapter to click a row's buttons. All tests run as uid 7, so an
 * entry with uid 7 is the tester's own. The last test reaches the contest from the home banner
 * after an auto-login, instead of opening screens directly.
 */
package com.miterel.ui.activities;

import static com.miterel.TestSupport.next;
import static com.miterel.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.ui.LoadingActivity;
import com.miterel.ui.page.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 模特大赛：查看各轮时间，进入投票列表投票，进作品详情评论；全部结束后看结果 */
@RunWith(RobolectricTestRunner.class)
public class ModelContestJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.loggedIn(7);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // 未声明的界面启动时出错，如在设备上
	}

	/**
	 * One round's JSON: the stage number, its st value, and fixed start and end times 86,400,000
	 * ms apart, which is one day.
	 */
	private static String stage(int stage, int st) {
		return "{\"stage\":" + stage + ",\"st\":" + st + ",\"sTime\":1500000000000,\"eTime\":1500086400000}";
	}

	/**
	 * st1 to st3 are the three rounds' st values in order. These tests use 1, 2 and 3 and read the
	 * outcome from labels, toasts and started screens.
	 */
	private ModelElectionMain openMain(int st1, int st2, int st3) throws Exception {
		backend.reply("getElectionTime", 0, "", "[" + stage(1, st1) + "," + stage(2, st2) + "," + stage(3, st3) + "]", null);
		ModelElectionMain main = Robolectric.buildActivity(ModelElectionMain.class).setup().get();
		TextView time1 = (TextView) main.findViewById(R.id.tv_time1);
		// The labels fill in only after the time reply is handled, so no click can happen before
		// that reply is consumed.
		until(() -> time1.getText().length() > 0);
		return main;
	}

	private static BaseAdapter rows(VotingActivityForModel voting) {
		ListView list = (ListView) voting.findViewById(R.id.listView_votemodel);
		// The list's adapter, as TestSupport.rows returns it; the cast lets rows build row views
		// and count them.
		return (BaseAdapter) TestSupport.rows(list);
	}

	/** 投票列表里的一行（第 0 行是搜索框） */
	private static View row(VotingActivityForModel voting, int position) {
		// Passing null as the convert view builds a fresh row from the adapter's current data, so
		// a count or label read from it is up to date.
		return rows(voting).getView(position, null, (ListView) voting.findViewById(R.id.listView_votemodel));
	}

	/** 点一行的投票按钮：按钮把消息发给页面的 handler */
	private static void vote(VotingActivityForModel voting) {
		row(voting, 1).findViewById(R.id.iv_vote).performClick();
		// The click only posts to the page's handler; idling the main looper runs that message
		// before the caller checks toasts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private VotingActivityForModel openVoting(Intent intent, int workUid) throws Exception {
		backend.reply("getElectionWorks", 0, "", "{\"unreadCnt\":0}", null);
		// A single entry, eid 5, owned by workUid, with 3 votes and one work (_id 51, one
		// comment). Passing 7 makes it the tester's own entry.
		backend.reply("getElectionList", 0, "", "[{\"eid\":5,\"uid\":" + workUid + ",\"nick\":\"小美\",\"vCnt\":3,"
				+ "\"works\":[{\"_id\":51,\"uid\":" + workUid + ",\"cmtNum\":1}]}]", null);
		VotingActivityForModel voting = Robolectric.buildActivity(VotingActivityForModel.class, intent).setup().get();
		// Two rows: the search row at 0 plus the single entry.
		until(() -> rows(voting).getCount() == 2);
		return voting;
	}

	@Test
	public void voteAndCommentOnAnEntry() throws Exception {
		ModelElectionMain main = openMain(2, 1, 1);
		// Round 1 has st 2 here, and its label must end with the time3 text.
		assertTrue(((TextView) main.findViewById(R.id.tv_time1)).getText().toString()
				.endsWith(main.getString(R.string.ModelElectionMain_time3)));
		// The time request carries the logged-in uid.
		assertTrue(backend.last("getElectionTime").body().contains("\"uid\":7"));

		main.findViewById(R.id.btn_election1).performClick();
		VotingActivityForModel voting = openVoting(next(main, VotingActivityForModel.class), 8);
		String list = backend.last("getElectionList").body();
		// Opening round 1 asks for the list with stage 1.
		assertTrue(list, list.contains("\"stage\":1"));

		backend.reply("voteElection", 0, "", "{}", null);
		vote(voting);
		until(() -> backend.last("voteElection") != null);
		assertTrue(backend.last("voteElection").body().contains("\"eid\":5"));
		until(() -> voting.getString(R.string.DetailVotingPhoto_tip2).equals(ShadowToast.getTextOfLatestToast()));
		// After a successful vote, row 1 shows the btn1 text followed by (5), although the list
		// reply gave vCnt 3.
		assertEquals(voting.getString(R.string.VotingActivityForModel_btn1) + "(5)",
				((TextView) row(voting, 1).findViewById(R.id.tv_voteNum)).getText().toString());

		row(voting, 1).findViewById(R.id.iv_comment).performClick();
		Detail_VotingPhoto detail = Robolectric.buildActivity(Detail_VotingPhoto.class,
				next(voting, Detail_VotingPhoto.class)).setup().get();
		backend.reply("postComment4Election", 0, "", "{}", null);
		// The first click on iv_comment opens the input. btn_comment then sends the text together
		// with the row's work id 51.
		detail.findViewById(R.id.iv_comment).performClick();
		((EditText) detail.findViewById(R.id.et_comment)).setText("很上镜");
		detail.findViewById(R.id.btn_comment).performClick();
		until(() -> detail.getString(R.string.DetailVotingPhoto_tip1).equals(ShadowToast.getTextOfLatestToast()));
		String comment = backend.last("postComment4Election").body();
		assertTrue(comment, comment.contains("很上镜") && comment.contains("51"));
	}

	@Test
	public void aSortWithNoEntriesEmptiesTheList() throws Exception {
		ModelElectionMain main = openMain(2, 1, 1);
		main.findViewById(R.id.btn_election1).performClick();
		VotingActivityForModel voting = openVoting(next(main, VotingActivityForModel.class), 8);
		backend.reply("getElectionList", 0, "", "[]", null);
		// btn_next opens the sort choices, and touching the order2 entry asks for the list again.
		// The empty reply leaves only the search row.
		TestSupport.touch(voting.findViewById(R.id.btn_next));
		TestSupport.touch(TestSupport.withText(voting.getWindow().getDecorView(), voting.getString(R.string.VotingActivityForModel_order2)));
		until(() -> backend.requests("getElectionList").size() == 2);
		until(() -> rows(voting).getCount() == 1);
	}

	@Test
	public void stageNotStartedOnlyShowsATip() throws Exception {
		// With round 2 at st 1, its button only shows the tip1 toast and starts nothing.
		ModelElectionMain main = openMain(3, 1, 1);
		main.findViewById(R.id.btn_election2).performClick();
		assertEquals(main.getString(R.string.ModelElectionMain_tip1), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void voteIsRefusedForOwnEntryAndEndedStageAndShowsServerError() throws Exception {
		ModelElectionMain main = openMain(3, 2, 1);
		main.findViewById(R.id.btn_election1).performClick();
		// Round 1 is at st 3 here, so the vote is refused on the device with tip4.
		VotingActivityForModel ended = openVoting(next(main, VotingActivityForModel.class), 8);
		vote(ended);
		assertEquals(ended.getString(R.string.DetailVotingPhoto_tip4), ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.btn_election2).performClick();
		// Round 2 is open, but this entry belongs to uid 7. The vote is refused on the device with
		// tip8, and no voteElection has gone out at all.
		VotingActivityForModel own = openVoting(next(main, VotingActivityForModel.class), 7);
		vote(own);
		assertEquals(own.getString(R.string.DetailVotingPhoto_tip8), ShadowToast.getTextOfLatestToast());
		assertNull(backend.last("voteElection"));

		main.findViewById(R.id.btn_election2).performClick();
		VotingActivityForModel other = openVoting(next(main, VotingActivityForModel.class), 8);
		// A non-zero server code shows the server's message as the toast.
		backend.reply("voteElection", 1, "今日票数已用完", null, null);
		vote(other);
		until(() -> "今日票数已用完".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void endedContestOpensTheResults() throws Exception {
		// With every round at st 3, the result label shows and layout_button leads to
		// ElectionResult.
		ModelElectionMain main = openMain(3, 3, 3);
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_result).getVisibility());
		backend.reply("getElectionFinRank", 0, "", "{\"fstRank\":[{\"uid\":11}],\"sndRank\":[{\"uid\":21},{\"uid\":22}],"
				+ "\"thdRank\":[{\"uid\":31},{\"uid\":32},{\"uid\":33}],\"lastRank\":[]}", null);
		main.findViewById(R.id.layout_button).performClick();
		ElectionResult result = Robolectric.buildActivity(ElectionResult.class, next(main, ElectionResult.class)).setup().get();
		TextView first = (TextView) result.findViewById(R.id.tv_uid1);
		until(() -> first.getText().length() > 0);
		// First place reads tip2 followed by uid 11, and layout_otherRank is expected to be gone
		// for this reply.
		assertEquals(result.getString(R.string.ElectionResult_tip2) + 11, first.getText().toString());
		assertEquals(View.GONE, result.findViewById(R.id.layout_otherRank).getVisibility());
	}

	/**
	 * From the start, through 首页's banner, to the contest and its first round's full list: the title's sort
	 * button opens the choices, and a touch on 票数 asks for the list again by votes.
	 */
	@Test
	public void theTitlesSortChoiceAsksForTheListAgainInThatOrder() throws Exception {
		// The banner's single item has target app//electModel; touching it must lead to
		// ModelElectionMain.
		backend.reply("getClientModuleNew", 0, "", "[{\"uiDef\":\"banner\",\"item\":[{\"img\":\"http://img.example/b1.png\","
				+ "\"tType\":1,\"target\":\"app//electModel\"}]}]", null);
		backend.reply("getElectionTime", 0, "", "[" + stage(1, 2) + "," + stage(2, 1) + "," + stage(3, 1) + "]", null);
		backend.reply("getElectionWorks", 0, "", "{\"unreadCnt\":0}", null);
		StringBuilder entries = new StringBuilder();
		// Twelve entries, eid 1 to 12 with uids 21 to 32, so the full list has 13 rows counting
		// the search row.
		for (int eid = 1; eid <= 12; eid++) {
			entries.append(eid == 1 ? "" : ",").append("{\"eid\":").append(eid).append(",\"uid\":").append(20 + eid)
					.append(",\"nick\":\"模特").append(eid).append("\",\"vCnt\":3,\"works\":[]}");
		}
		backend.reply("getElectionList", 0, "", "[" + entries + "]", null);
		// Through TestSupport.savedLogin, the start screen logs in as uid 7 and then moves on to
		// MainActivity.
		TestSupport.savedLogin(backend, "{\"uid\":7,\"nickname\":\"小王\",\"hxName\":\"hx7\"}");
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		until(loading::isFinishing);
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, next(loading, MainActivity.class)).setup();
		// Scrolls the home list until the recommend pager, the banner, is reached, and touches it.
		TestSupport.touch(TestSupport.scrollTo(home.get().findViewById(R.id.listdemand), R.id.viewpage_recommend));
		ModelElectionMain main = TestSupport.follow(home.get(), ModelElectionMain.class);
		home.pause(); // stops the banner's timer
		until(() -> ((TextView) main.findViewById(R.id.tv_time1)).getText().length() > 0);
		TestSupport.touch(main.findViewById(R.id.btn_election1));
		VotingActivityForModel voting = TestSupport.follow(main, VotingActivityForModel.class);
		until(TestSupport::settled);
		until(() -> rows(voting).getCount() == 13);

		TestSupport.touch(voting.findViewById(R.id.btn_next));
		TestSupport.touch(TestSupport.withText(voting.getWindow().getDecorView(), voting.getString(R.string.VotingActivityForModel_order2)));
		until(() -> TestSupport.settled() && backend.requests("getElectionList").size() == 2);
		// The votes choice sends order 3, and the choice panel layout_order closes afterwards.
		assertEquals(3, new JSONObject(backend.last("getElectionList").body()).getInt("order"));
		assertEquals(View.GONE, voting.findViewById(R.id.layout_order).getVisibility());
	}
}
