/*
 * Runs the invite-money screen (MakeMoneyActivity) and the Charity screen under Robolectric
 * against a BackendStandIn that answers each named backend call with a reply queued by the test.
 * Each test queues its reply first, builds the activity, then polls with TestSupport.until,
 * because the answer reaches the views only after setup returns. The share check reads the same
 * activity's started-activity queue twice, so the second read sees only what the refused tap
 * started. KYUtils.HEADIMGTAG is static and outlives a test, so the @After method puts it back to
 * 0.
 */
package com.miterel.ui.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.base.KYUtils;
import com.miterel.ui.from.menu.Charity;
import com.miterel.wxapi.SendToWXActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 邀请赚钱：显示邀请码并分享到微信，头像未通过时不能去领取；爱心公益显示捐赠总额与人数 */
@RunWith(RobolectricTestRunner.class)
public class MakeMoneyJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		// User 7 is the uid that every request body in this file is checked for.
		TestSupport.user(7);
	}

	@After
	public void headImagePasses() {
		KYUtils.HEADIMGTAG = 0;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void sharesTheInviteCode() throws Exception {
		// After the call name come a result code (0 here), a message, the reply data as JSON and a
		// last argument left null; WithdrawCashJobTest shows that a non-zero code's message
		// reaches the user as a toast.
		backend.reply("getRegCode", 0, "", "{\"regCode\":\"K8Q2\"}", null);
		MakeMoneyActivity money = Robolectric.buildActivity(MakeMoneyActivity.class).setup().get();
		// The request runs after setup, so the test waits until the code K8Q2 from the reply is in
		// tv_content1 instead of reading it at once.
		TestSupport.until(() -> text(money, R.id.tv_content1).contains("K8Q2"));
		assertTrue(backend.last("getRegCode").body().contains("\"uid\":7"));

		money.findViewById(R.id.btn_share).performClick();
		Intent intent = shadowOf(money).getNextStartedActivity();
		assertEquals(SendToWXActivity.class.getName(), intent.getComponent().getClassName());
		// The shared text must begin with Dialog_shareInvitCode_tip21 followed directly by the
		// code, with nothing between them.
		assertTrue(intent.getStringExtra("message").startsWith(money.getString(R.string.Dialog_shareInvitCode_tip21) + "K8Q2"));

		// Bit 0x10: the head image has not passed review.
		KYUtils.HEADIMGTAG = 0x10;
		// With the 0x10 bit set, the tap only shows the level_Insufficient toast.
		// getNextStartedActivity above already took the share intent off the queue, so the null
		// below proves this tap started nothing.
		money.findViewById(R.id.btn_get).performClick();
		assertEquals(money.getString(R.string.level_Insufficient), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(money).getNextStartedActivity());
	}

	@Test
	public void charityShowsTheDonationTotals() throws Exception {
		backend.reply("getDonate", 0, "", "{\"amount\":5200,\"num\":31}", null);
		Charity charity = Robolectric.buildActivity(Charity.class).setup().get();
		// Only tv_numMoney is waited for and tv_numPeople is read straight after, so the test
		// expects both to be filled from the one getDonate reply.
		TestSupport.until(() -> "5200".equals(text(charity, R.id.tv_numMoney)));
		assertEquals("31", text(charity, R.id.tv_numPeople));
		assertTrue(backend.last("getDonate").body().contains("\"uid\":7"));
	}
}
