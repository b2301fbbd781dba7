/*
 * Tests Recharge, which takes an amount and pays through the standin Billing class, whose static
 * paid flag decides the answer. The first test comes from PersonVault, so the recharge screen gets
 * the wallet's balance and total through the intent; the second test builds its own intent. The
 * flag is static, so the @After method sets it back to false and no test sees a paid flag left
 * over from another.
 */
package com.miterel.ui.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.ui.from.menu.PersonVault;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;
import standin.billing.Billing;

/** 充值：从我的钱包进入，金额经计费服务支付，未支付时不返回成功 */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
	}

	@After
	public void unpaid() {
		Billing.setPaid(false);
	}

	private static void waitFor(TextView view, String text) throws InterruptedException {
		// contentEquals compares the CharSequence as it is; the assert then repeats the check as
		// strings so that a failure shows both texts.
		TestSupport.until(() -> text.contentEquals(view.getText()));
		assertEquals(text, view.getText().toString());
	}

	private static Recharge start(Intent intent) {
		return Robolectric.buildActivity(Recharge.class, intent).setup().get();
	}

	private static void pay(Recharge recharge, String money) {
		((EditText) recharge.findViewById(R.id.et_money)).setText(money);
		recharge.findViewById(R.id.btn_ok).performClick();
	}

	@Test
	public void walletRechargePaysThroughBilling() throws Exception {
		// The vault receives cash 12.5 and recharge 100. It shows recharge as 100.00 in tv_value2
		// and passes both values on to Recharge.
		backend.reply("getCashbox", 0, "", "{\"cash\":12.5,\"recharge\":100}", null);
		PersonVault vault = Robolectric.buildActivity(PersonVault.class).setup().get();
		waitFor((TextView) vault.findViewById(R.id.tv_value2), "100.00");

		((Button) vault.findViewById(R.id.btn_recharge)).performClick();
		Intent intent = shadowOf(vault).getNextStartedActivity();
		assertEquals(Recharge.class.getName(), intent.getComponent().getClassName());

		// Recharge is built from the vault's own intent, so the 12.50元 and 100.00元 below can only
		// come from what the vault put into it.
		Recharge recharge = start(intent);
		assertEquals("12.50元", ((TextView) recharge.findViewById(R.id.tv_balance)).getText().toString());
		assertEquals("100.00元", ((TextView) recharge.findViewById(R.id.tv_all)).getText().toString());

		// The billing service answers unpaid: the screen stays and reports no success.
		pay(recharge, "50");
		assertEquals(recharge.getString(R.string.recharge_tip3), ShadowToast.getTextOfLatestToast());
		assertFalse(recharge.isFinishing());

		Billing.setPaid(true);
		// The same amount, now paid, makes the screen finish with RESULT_OK.
		pay(recharge, "50");
		assertTrue(recharge.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
	}

	@Test
	public void emptyOrZeroAmountIsRefusedBeforePaying() {
		Billing.setPaid(true);
		// An empty all extra hides layout_all.
		Recharge recharge = start(new Intent().putExtra("balance", "3").putExtra("all", ""));
		assertEquals(android.view.View.GONE, recharge.findViewById(R.id.layout_all).getVisibility());

		// Billing is set to paid, so these toasts show the amount is refused before any payment:
		// an empty amount gives recharge_tip1 and 0 gives recharge_tip2.
		pay(recharge, "");
		assertEquals(recharge.getString(R.string.recharge_tip1), ShadowToast.getTextOfLatestToast());
		pay(recharge, "0");
		assertEquals(recharge.getString(R.string.recharge_tip2), ShadowToast.getTextOfLatestToast());
		assertFalse(recharge.isFinishing());
	}
}
