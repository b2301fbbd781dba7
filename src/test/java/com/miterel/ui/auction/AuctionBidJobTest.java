/*
 * Tests auction flows as uid 5, who logs in through LoadingActivity and reaches MainActivity in
 * setUp. auction() builds the getSelAuction reply: sid 12, start price 20, current price 25 and
 * one comment with _id 71. openPush delivers an opened push for sid 12, checks that
 * MyAuctionDetail is started, builds it and waits for its first load. Each test registers backend
 * replies first, then drives the screens and checks toasts and the request bodies the backend
 * recorded. tearDown resets static handlers on three screens, since static fields keep their
 * values from one test to the next.
 */
package com.miterel.ui.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.ui.LoadingActivity;
import com.miterel.ui.page.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import standin.BackendStandIn;

/** 竞拍：点开拍卖推送，从列表的出价按钮先交保证金（AttendInAuction）再出价；卖家回复评论；拍得后从余额付款（AuctionPayActivity） */
@RunWith(RobolectricTestRunner.class)
public class AuctionBidJobTest {

	/** Sold by this uid (8 a stranger, 5 the user), with a comment. */
	private static String auction(int seller) {
		// By default the auction is in state 2, with uid 9 bidding highest and no bidders.
		return auction(seller, 2, 9, "[]");
	}

	/** As auction(seller), in this state, with these bids; this uid bids highest. */
	private static String auction(int seller, int state, int winner, String bidders) {
		// state fills "st", winner fills "bidderNow" and seller fills "pu.uid"; bidders is a JSON
		// array inserted as given.
		return "{\"auction\":{\"sid\":12,\"title\":\"陪练一小时\",\"sPrice\":20,\"priceNow\":25,\"st\":" + state
				+ ",\"bidderNow\":" + winner + ",\"pu\":{\"uid\":" + seller + ",\"nickname\":\"小王\"}},\"bidders\":" + bidders
				+ ",\"comments\":[{\"_id\":71,\"uid\":9,\"content\":\"几点开始？\"}]}";
	}

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		// A saved login whose reply gives a head image and a price: the user may bid.
		TestSupport.savedLogin(backend, "{\"uid\":5,\"nickname\":\"小李\",\"headImg\":\"h.png\",\"hxName\":\"hx5\","
				+ "\"price\":{\"unit\":30,\"type\":1}}");
		// Following the started MainActivity leaves the main screen up, which openPush expects
		// before a push arrives.
		TestSupport.follow(Robolectric.buildActivity(LoadingActivity.class).setup().get(), MainActivity.class);
	}

	@After
	public void tearDown() {
		AuctionDetail.handler = null;
		MyAuctionDetail.handler = null;
		AuctionPayActivity.handler = new Handler();
	}

	/** The main screen is up; the user taps the auction push, and MyReceiver opens the screen. */
	private MyAuctionDetail openPush(String auction) {
		backend.reply("getSelAuction", 0, "", auction, null);
		Application app = RuntimeEnvironment.getApplication();
		// Intent 30 with sid 12 is the push that opens MyAuctionDetail; idling lets the receiver
		// start it.
		JPushInterface.deliverPush(app, JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"intent\":30,\"sid\":12}");
		shadowOf(Looper.getMainLooper()).idle();
		// The screen is started from the application, not from an activity, so it is read from the
		// application's shadow.
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MyAuctionDetail.class.getName(), opened.getComponent().getClassName());
		MyAuctionDetail detail = Robolectric.buildActivity(MyAuctionDetail.class, opened).setup().get();
		// Waiting for settled too lets the first load finish before the tests touch the list.
		TestSupport.until(() -> backend.last("getSelAuction") != null && TestSupport.settled());
		return detail;
	}

	@Test
	public void anOpenedAuctionPushTakesTheMarginThenABid() throws Exception {
		// The prepare reply gives a margin of 5 with no margin paid yet, and the test expects the
		// bid button to lead to AttendInAuction first.
		backend.reply("prepareBidAuction", 0, "", "{\"sPrice\":20,\"margin\":5,\"cash\":50,\"recharge\":0,\"priceNow\":25,"
				+ "\"timeLeft\":3600,\"hasPaidMargin\":false}", null);
		MyAuctionDetail detail = openPush(auction(8));

		View list = detail.findViewById(R.id.listView);
		TestSupport.touch(TestSupport.withText(list, detail.getString(R.string.auctionDetail_btn1_2)));
		Intent attend = TestSupport.next(detail, AttendInAuction.class);
		// The margin extra carries the 5 from prepareBidAuction.
		assertEquals(5, attend.getIntExtra("margin", 0));
		AttendInAuction margin = Robolectric.buildActivity(AttendInAuction.class, attend).setup().get();
		assertEquals(View.VISIBLE, margin.findViewById(R.id.layout_pay).getVisibility());
		backend.reply("payAuctionMargin", 0, "", "{\"timeLeft\":3500}", null);
		margin.findViewById(R.id.btn_pay).performClick();
		TestSupport.until(margin::isFinishing);
		assertTrue(backend.last("payAuctionMargin").body().contains("\"sid\":12"));
		assertEquals(margin.getString(R.string.AttendInAuction_tip1), ShadowToast.getTextOfLatestToast());

		// Handing the margin screen's result back to the detail opens the bid popup used below.
		shadowOf(detail).receiveResult(attend, shadowOf(margin).getResultCode(), shadowOf(margin).getResultIntent());
		// OK without a price picked only toasts Dialog_Auction_PlaceBid_tip3, and no bid is sent
		// yet.
		TestSupport.clickInPopup(R.id.btn_ok);
		assertEquals(detail.getString(R.string.Dialog_Auction_PlaceBid_tip3), ShadowToast.getTextOfLatestToast());
		backend.reply("bidAuction", 0, "", "{}", null);
		TestSupport.clickInPopup(R.id.btn_price3);
		TestSupport.clickInPopup(R.id.btn_ok);
		// A successful bid reloads the auction, so a second getSelAuction request marks that the
		// bid was answered.
		TestSupport.until(() -> backend.requests("getSelAuction").size() == 2);
		String body = backend.last("bidAuction").body();
		// The body carries the current price 25 as oPrice and 10 as diff for the third price
		// button.
		assertTrue(body, body.contains("\"sid\":12") && body.contains("\"oPrice\":25") && body.contains("\"diff\":10"));
		assertEquals(detail.getString(R.string.auctionDetail_tip2), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEndedAuctionPushShowsTheOtherPartyAndPrice() throws Exception {
		// Intent 35 opens AuctionJpush, which loads getSelAuctionSimple; the reply gives the other
		// party 阿九 and a price of 30.
		backend.reply("getSelAuctionSimple", 0, "", "{\"st\":11,\"priceNow\":30,\"creditsIncB\":{\"cha\":2},"
				+ "\"opUser\":{\"uid\":9,\"nickname\":\"阿九\"}}", null);
		Application app = RuntimeEnvironment.getApplication();
		JPushInterface.deliverPush(app, JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"intent\":35,\"sid\":12}");
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		AuctionJpush push = Robolectric.buildActivity(AuctionJpush.class, opened).setup().get();
		TextView name = (TextView) push.findViewById(R.id.tv_name);
		TestSupport.until(() -> "阿九".equals(name.getText().toString()));
		assertTrue(backend.last("getSelAuctionSimple").body().contains("\"sid\":12"));
		// The price text is the item label, 30 and the yuan string joined together.
		assertEquals(push.getString(R.string.AuctionPay_item1) + 30 + push.getString(R.string.yuan),
				((TextView) push.findViewById(R.id.tv_priceNow)).getText().toString());
	}

	@Test
	public void sellerRepliesToAComment() throws Exception {
		backend.reply("replyAComment", 0, "", "{}", null);
		// Seller 5 is the user, so the comment is expected to offer a 回复 button.
		MyAuctionDetail detail = openPush(auction(5));
		View list = detail.findViewById(R.id.listView);
		// The discussion tab comes first, then the comment's reply button, and each is scrolled
		// into full view before the touch.
		TestSupport.touch(TestSupport.scrollTo(list, R.id.layout_num_discuss));
		TestSupport.touch(TestSupport.scrollTo(list, R.id.tv_reply_btn));
		((EditText) TestSupport.popup().getContentView().findViewById(R.id.et_reply)).setText("公园门口");
		TestSupport.clickInPopup(R.id.btn_ok);
		// The reply reloads the auction; the body names comment 71 and the typed text.
		TestSupport.until(() -> backend.requests("getSelAuction").size() == 2);
		String body = backend.last("replyAComment").body();
		assertTrue(body, body.contains("\"_id\":71") && body.contains("公园门口"));
		assertEquals(detail.getString(R.string.auctionDetail_tip7), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLosingBidderSeesNoReplyOnBidsNorPay() throws Exception {
		// State 11, highest bidder 9 and two bids, with the user's bid the lower one.
		MyAuctionDetail detail = openPush(auction(8, 11, 9, "[{\"priceNow\":30,\"bp\":{\"uid\":9,\"nickname\":\"阿九\"}},"
				+ "{\"priceNow\":25,\"bp\":{\"uid\":5,\"nickname\":\"小李\"}}]"));
		// A losing bidder sees no pay button.
		assertFalse(detail.findViewById(R.id.endimage2).isShown());
		ViewGroup list = (ViewGroup) detail.findViewById(R.id.listView);
		assertTrue(TestSupport.withText(list, "阿九").isShown());
		// Each bidder row, as the list scrolls down to the last one, shows no 回复.
		TestSupport.scrollUntil(list, () -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				View reply = list.getChildAt(i).findViewById(R.id.tv_reply_btn);
				// Checked on every visible row after each swipe, so rows that appear only while
				// scrolling are covered too.
				assertTrue(reply == null || !reply.isShown());
			}
			View last = TestSupport.withText(list, "小李");
			return last != null && last.isShown();
		});
	}

	@Test
	public void winnerPaysFromTheWallet() throws Exception {
		// left2Pay 35 is priceNow 40 less the margin of 5; cash 50 is above it.
		backend.reply("preparePayAuction", 0, "", "{\"priceNow\":40,\"margin\":5,\"cash\":50,\"left2Pay\":35}", null);
		backend.reply("ensurePayAuction", 0, "", "{}", null);
		// State 11 with the user as highest bidder, so endimage2 leads to AuctionPayActivity.
		MyAuctionDetail won = openPush(auction(8, 11, 5, "[]"));
		TestSupport.touch(won.findViewById(R.id.endimage2));
		AuctionPayActivity pay = Robolectric.buildActivity(AuctionPayActivity.class,
				TestSupport.next(won, AuctionPayActivity.class)).setup().get();
		TextView left = (TextView) pay.findViewById(R.id.tv_left2Pay);
		TestSupport.until(() -> left.getText().toString().contains("35"));
		assertEquals(View.VISIBLE, pay.findViewById(R.id.layout_pay).getVisibility());

		pay.findViewById(R.id.btn_pay).performClick();
		// The paid popup's btnOK must finish the screen with RESULT_OK.
		TestSupport.until(() -> backend.last("ensurePayAuction") != null && TestSupport.popup() != null);
		assertTrue(backend.last("ensurePayAuction").body().contains("\"sid\":12"));
		TestSupport.clickInPopup(R.id.btnOK);
		TestSupport.until(pay::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
	}
}
