/*
 * Exercises DemandDetail for demand 31 as seen by its poster and by other users. replyDemand
 * composes the getSelDemand reply from poster, state, bid and bidders. open logs in, registers
 * that reply, builds the activity from a did extra and waits for the list to fill; fromHall
 * reaches the page by touching the poster's row in the hall built by BrowseDemandsJobTest. Tests
 * then check which controls show, act through them and check request bodies, toasts, reloads and
 * the finishing result.
 */
package com.miterel.ui.issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.ui.adapter.DemandDetailAdapter;
import com.miterel.ui.from.menu.DemandMain;
import com.miterel.wxapi.GetSkillSendWXActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 需求详情：别人投标；发布者选中投标者雇佣（0 元需求）或删除需求 */
@RunWith(RobolectricTestRunner.class)
public class DemandDetailJobTest {

	/**
	 * Two bidders, uid 9 then uid 10; the free-demand tests expect these ids in the
	 * finishZeroDemand body.
	 */
	private static final String BIDDERS = "[{\"desc\":\"我会拍\",\"bp\":{\"uid\":9,\"nickname\":\"阿九\"}},"
			+ "{\"desc\":\"我也会\",\"bp\":{\"uid\":10,\"nickname\":\"阿十\"}}]";

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
	}

	/** The stand-in answers getSelDemand with demand 31 of this poster and these bidders. */
	private void replyDemand(int poster, int state, String bid, String bidders) {
		// bid is inserted as raw JSON, so "30" and "0" arrive as numbers; state fills st and
		// poster fills pu.uid, while did 31, amount 30 and num 2 never change.
		backend.reply("getSelDemand", 0, "", "{\"demand\":{\"did\":31,\"desc\":\"周末拍一组照片\",\"skills\":[\"摄影\"],"
				+ "\"amount\":30,\"bid\":" + bid + ",\"num\":2,\"st\":" + state
				+ ",\"pu\":{\"uid\":" + poster + ",\"nickname\":\"小王\"}},\"bidders\":" + bidders + "}", null);
	}

	/** 发布者 8 的需求 31 */
	private DemandDetail open(int me, int state, String bid, String bidders) throws Exception {
		// The poster is always 8 here, so me 8 opens one's own demand and any other id opens
		// someone else's.
		TestSupport.loggedIn(me);
		replyDemand(8, state, bid, bidders);
		DemandDetail detail = Robolectric.buildActivity(DemandDetail.class,
				new Intent().putExtra("did", 31)).setup().get();
		// Requires more than two list items, so a page that has only started its request is not
		// returned.
		TestSupport.until(() -> backend.last("getSelDemand") != null
				&& ((ListView) detail.findViewById(R.id.listView)).getAdapter().getCount() > 2);
		return detail;
	}

	/** From the start, user 5 touches poster's open demand 31 in the demand hall; its detail shows its bidders. */
	private DemandDetail fromHall(int poster, String bid, String bidders) throws Exception {
		// The hall's single row is DEMAND with "uid":8 rewritten to the poster, e.g. poster 5
		// gives "uid":5, so the touched row and the detail reply agree on the owner.
		DemandMain hall = BrowseDemandsJobTest.demandHall(backend,
				"[" + BrowseDemandsJobTest.DEMAND.replace("\"uid\":8", "\"uid\":" + poster) + "]");
		// Registered before the touch so the reply is in place when the detail page loads.
		replyDemand(poster, 2, bid, bidders);
		TestSupport.touch(TestSupport.withText(hall.findViewById(R.id.listView), "小王"));
		DemandDetail detail = TestSupport.follow(hall, DemandDetail.class);
		ListView list = (ListView) detail.findViewById(R.id.listView);
		// Also waits for pending work to settle, because the tests check visibility right away.
		TestSupport.until(() -> list.getAdapter().getCount() > 2 && TestSupport.settled());
		return detail;
	}

	/** Another's open demand shows neither 私聊, 需求已完成 nor an empty tip row, and its list has room; 分享, then 朋友圈 found by its word, sends it to WeChat's moments. */
	@Test
	public void sharesAnothersDemandToMoments() throws Exception {
		DemandDetail detail = fromHall(8, "30", "[]");
		assertFalse(detail.findViewById(R.id.btn_chat).isShown() || detail.findViewById(R.id.btn_tip).isShown()
				|| detail.findViewById(R.id.tv_tip).isShown());
		// A positive height shows the list was laid out with room rather than collapsed.
		assertTrue(detail.findViewById(R.id.listView).getHeight() > 0);
		TestSupport.touch(detail.findViewById(R.id.btn_next));
		TipShareDemandActivity tip = TestSupport.follow(detail, TipShareDemandActivity.class);
		// Counting sent requests first lets the test pick the request this share produced, even if
		// the list already holds earlier ones.
		int sent = WXAPIFactory.getSentRequests().size();
		TestSupport.touch(TestSupport.withText(tip.getWindow().getDecorView(), "朋友圈"));
		TestSupport.follow(tip, GetSkillSendWXActivity.class);
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getSentRequests().get(sent);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
	}

	/** One's own 0-yuan demand: 邀请他们 sends nobody before a bidder is chosen, then sends the one chosen. */
	@Test
	public void freeDemandInvitesOnlyAChosenBidder() throws Exception {
		backend.reply("finishZeroDemand", 0, "", "{}", null);
		DemandDetail detail = fromHall(5, "0", BIDDERS);
		TestSupport.touch(detail.findViewById(R.id.btn_invite));
		// Waiting for settled gives any request the first touch would start time to go out before
		// asserting that none did.
		TestSupport.until(TestSupport::settled);
		assertTrue(backend.requests("finishZeroDemand").isEmpty());

		TestSupport.touch(detail.findViewById(R.id.btn_choose));
		// Ticks an iv_choose in the list; the assertion below expects it to be bidder 9, the first
		// in BIDDERS.
		TestSupport.touch(TestSupport.scrollTo(detail.findViewById(R.id.listView), R.id.iv_choose));
		TestSupport.touch(detail.findViewById(R.id.btn_invite));
		TestSupport.until(() -> backend.last("finishZeroDemand") != null);
		String body = backend.last("finishZeroDemand").body();
		assertTrue(body, body.contains("\"person\":[9]") && body.contains("\"did\":31"));
	}

	@Test
	public void otherUserBidsOnTheDemand() throws Exception {
		DemandDetail detail = open(5, 2, "30", "[]");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_bottom).getVisibility());
		detail.findViewById(R.id.iv_bid).performClick();
		// OK with an empty description only yields tip1; no bidDemand reply is registered yet.
		TestSupport.clickInPopup(R.id.btn_ok);
		assertEquals(detail.getString(R.string.inputDescDialog_tip1), ShadowToast.getTextOfLatestToast());

		backend.reply("bidDemand", 0, "", "{\"desc\":\"我会拍\",\"bp\":{\"uid\":5}}", null);
		((EditText) TestSupport.popup().getContentView().findViewById(R.id.et_description)).setText("我会拍");
		TestSupport.clickInPopup(R.id.btn_ok);
		// A bid makes the page reload, seen as the second getSelDemand request, which is awaited
		// before reading the bid body and toast.
		TestSupport.until(() -> backend.requests("getSelDemand").size() == 2);
		String body = backend.last("bidDemand").body();
		assertTrue(body, body.contains("\"did\":31") && body.contains("我会拍"));
		assertEquals(detail.getString(R.string.DemandDetail_tip2), ShadowToast.getTextOfLatestToast());
	}

	/** The popup's 匿名 toggle makes the bid anonymous. */
	@Test
	public void bidPopupSendsItsAnonymity() throws Exception {
		backend.reply("bidDemand", 0, "", "{\"desc\":\"我会拍\",\"bp\":{\"uid\":5}}", null);
		DemandDetail detail = open(5, 2, "30", "[]");
		detail.findViewById(R.id.iv_bid).performClick();
		// Touching linear_image in the popup sets the bid to anonymous before OK is pressed.
		TestSupport.clickInPopup(R.id.linear_image);
		((EditText) TestSupport.popup().getContentView().findViewById(R.id.et_description)).setText("我会拍");
		TestSupport.clickInPopup(R.id.btn_ok);
		TestSupport.until(() -> backend.last("bidDemand") != null);
		assertTrue(backend.last("bidDemand").body(), backend.last("bidDemand").body().contains("\"anony\":true"));
	}

	@Test
	public void posterHiresChosenBiddersOfAFreeDemand() throws Exception {
		backend.reply("finishZeroDemand", 0, "", "{}", null);
		DemandDetail detail = open(8, 2, "0", BIDDERS);
		// The poster of a demand with bid 0 sees the button row.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_button).getVisibility());
		detail.findViewById(R.id.btn_choose).performClick();
		ListView list = (ListView) detail.findViewById(R.id.listView);
		DemandDetailAdapter adapter = (DemandDetailAdapter) TestSupport.rows(list);
		// Rows come from adapter.getView with no recycled view, and the iv_choose in both rows is
		// clicked, selecting bidders 9 and 10; invite is then awaited until enabled.
		adapter.getView(0, null, list).findViewById(R.id.iv_choose).performClick();
		adapter.getView(1, null, list).findViewById(R.id.iv_choose).performClick();
		TestSupport.until(() -> detail.findViewById(R.id.btn_invite).isEnabled());
		// The next reply is set to state 9 before inviting, so the reload after the invite shows
		// btn_tip with "需求已完成".
		replyDemand(8, 9, "0", BIDDERS);
		detail.findViewById(R.id.btn_invite).performClick();
		TestSupport.until(() -> backend.requests("getSelDemand").size() == 2 && detail.findViewById(R.id.btn_tip).isShown());
		assertEquals("需求已完成", ((Button) detail.findViewById(R.id.btn_tip)).getText().toString());
		String body = backend.last("finishZeroDemand").body();
		assertTrue(body, body.contains("9") && body.contains("10") && body.contains("\"did\":31"));
		assertEquals(detail.getString(R.string.DemandDetail_tip9), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void othersOpenDemandOffersNoInvite() throws Exception {
		// User 5, not the poster, views a demand with bid 0 that has bidders.
		DemandDetail detail = open(5, 2, "0", BIDDERS);
		assertTrue(detail.findViewById(R.id.iv_bid).isShown());
		assertFalse(detail.findViewById(R.id.btn_choose).isShown() || detail.findViewById(R.id.btn_invite).isShown());
	}

	@Test
	public void ownOpenDemandWithoutBidsOffersNoBidNorBidderButtons() throws Exception {
		DemandDetail detail = open(8, 2, "30", "[]");
		View list = detail.findViewById(R.id.listView);
		// tv_detail is looked up inside the list's own views; with no bidders it shows, while the
		// bid icons and the row buttons tv_user_btn and tv_replyButton do not.
		assertTrue(list.findViewById(R.id.tv_detail).isShown());
		assertFalse(detail.findViewById(R.id.iv_bid).isShown() || detail.findViewById(R.id.iv_bid2).isShown());
		assertFalse(list.findViewById(R.id.tv_user_btn).isShown() || list.findViewById(R.id.tv_replyButton).isShown());
	}

	@Test
	public void posterDeletesAClosedDemand() throws Exception {
		// Deleting a demand in state 3 goes through remDemand; after confirming, the page finishes
		// with result code -2.
		backend.reply("remDemand", 0, "", "{}", null);
		DemandDetail detail = open(8, 3, "30", "[]");
		detail.findViewById(R.id.btn_next).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.until(detail::isFinishing);
		assertTrue(backend.last("remDemand").body().contains("\"did\":31"));
		assertEquals(-2, shadowOf(detail).getResultCode());
	}
}
