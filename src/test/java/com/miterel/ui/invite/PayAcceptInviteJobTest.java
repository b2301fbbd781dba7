/*
 * Covers accepting an invitation by paying. A status 21, role B invitation makes the detail page's
 * first button start PayAcceptInviteActivity. That page loads the balance from getCashbox and
 * shows a cost of 30.00 for the 200 amount. With enough balance, the pay button sends acceptInvit
 * and finishes with a toast. With too little, it starts Recharge with the balance and sends
 * nothing.
 */
package com.miterel.ui.invite;

import static com.miterel.TestSupport.next;
import static com.miterel.TestSupport.until;
import static com.miterel.TestSupport.user;
import static com.miterel.ui.invite.InviteSteps.invitation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.ui.vault.Recharge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 付费确认参加：受邀方在邀约详情里付 15% 的费用接受邀约，余额不够时去充值 */
@RunWith(RobolectricTestRunner.class)
public class PayAcceptInviteJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		user(3);
	}

	/** 从邀约详情（受邀方、待接受）点“付费接受”，等余额到了 */
	private PayAcceptInviteActivity open(double cash) {
		// The cash argument is a double, so 50 and 10 enter the JSON as 50.0 and 10.0.
		backend.reply("getCashbox", 0, "", "{\"cash\":" + cash + ",\"recharge\":100}", null);
		InviteDetailActivity detail = Robolectric.buildActivity(InviteDetailActivity.class,
				new Intent().putExtra("invitation", invitation(66, 21, "B"))).setup().get();
		Button btn1 = (Button) detail.findViewById(R.id.btn1);
		assertEquals(detail.getString(R.string.inviteDetail_btn_payAcceptInvite), btn1.getText().toString());
		btn1.performClick();
		PayAcceptInviteActivity pay = Robolectric.buildActivity(PayAcceptInviteActivity.class,
				next(detail, PayAcceptInviteActivity.class)).setup().get();
		TextView tv_cash = (TextView) pay.findViewById(R.id.tv_cash);
		// An empty tv_cash means the balance has not arrived yet, so the helper waits until it has
		// text.
		until(() -> tv_cash.getText().length() > 0);
		// Both tests compare the balance with this 30.00 cost: 50 is enough and 10 is not.
		assertEquals("30.00元", ((TextView) pay.findViewById(R.id.tv_cost)).getText().toString());
		return pay;
	}

	@Test
	public void payingAcceptsTheInvitation() {
		backend.reply("acceptInvit", 0, "", "{}", null);
		PayAcceptInviteActivity pay = open(50);
		Button btn_pay = (Button) pay.findViewById(R.id.btn_pay);
		// With enough balance the button carries the item10 label and pays.
		assertEquals(pay.getString(R.string.PayAcceptInviteActivity_item10), btn_pay.getText().toString());
		btn_pay.performClick();
		until(pay::isFinishing);
		assertTrue(backend.last("acceptInvit").body().contains("\"invitId\":66"));
		assertEquals(pay.getString(R.string.PayAcceptInviteActivity_item12), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shortBalanceGoesToRechargeInstead() {
		PayAcceptInviteActivity pay = open(10);
		Button btn_pay = (Button) pay.findViewById(R.id.btn_pay);
		// With 10 against 30, the same button carries item11 and starts Recharge instead of
		// sending acceptInvit.
		assertEquals(pay.getString(R.string.PayAcceptInviteActivity_item11), btn_pay.getText().toString());
		btn_pay.performClick();
		assertEquals("10.0", next(pay, Recharge.class).getStringExtra("balance"));
		assertTrue(backend.requests("acceptInvit").isEmpty());
	}
}
