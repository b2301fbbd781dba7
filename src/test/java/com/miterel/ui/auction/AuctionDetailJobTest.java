/*
 * Opens MyAuctionDetail straight from an intent carrying sid 12, waits for the getSelAuction
 * fetch, and then sends a comment written in the popup. After commentAuction succeeds, the screen
 * fetches the auction again. The test uses that second fetch as the sign that the comment went
 * through before it reads the request body and the auctionDetail_tip5 toast.
 */
package com.miterel.ui.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.miterel.R;
import com.miterel.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 拍卖详情（推送打开的页面）：加载拍卖，写评论发给服务器 */
@RunWith(RobolectricTestRunner.class)
public class AuctionDetailJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.loggedIn(5);
	}

	@Test
	public void auctionOpenedFromAPushTakesAComment() throws Exception {
		// Both replies are queued before the screen is built, because the fetch starts during
		// setup.
		backend.reply("getSelAuction", 0, "", "{\"auction\":{\"sid\":12,\"pid\":8,\"title\":\"陪练一小时\",\"sPrice\":20,"
				+ "\"st\":1,\"pu\":{\"uid\":8,\"nickname\":\"小王\"}},\"bidders\":[],\"comments\":[]}", null);
		backend.reply("commentAuction", 0, "", "{}", null);
		MyAuctionDetail detail = Robolectric.buildActivity(MyAuctionDetail.class,
				new Intent().putExtra("sid", 12)).setup().get();
		TestSupport.until(() -> backend.last("getSelAuction") != null);

		detail.findViewById(R.id.iv_discuss).performClick();
		((EditText) TestSupport.popup().getContentView().findViewById(R.id.et_reply)).setText("什么时候开始？");
		TestSupport.clickInPopup(R.id.btn_ok);
		// A second getSelAuction request marks the reload that follows the comment.
		TestSupport.until(() -> backend.requests("getSelAuction").size() == 2);
		String body = backend.last("commentAuction").body();
		// Only checks that 12 appears somewhere in the body, together with the comment text.
		assertTrue(body, body.contains("12") && body.contains("什么时候开始？"));
		assertEquals(detail.getString(R.string.auctionDetail_tip5), ShadowToast.getTextOfLatestToast());
	}
}
