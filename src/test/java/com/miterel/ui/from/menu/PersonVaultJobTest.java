/*
 * Checks the wallet screen. PersonVault sends getCashbox and then getWithdrawalInfo, both carrying
 * uid 7, and shows the cashbox fields in numbered text views: money with two decimals, counts as
 * whole numbers. Clicking the coin row passes KYB on to MyKuaiyueMoney. With only the cashbox
 * scripted, a withdraw click shows an authentication prompt and starts nothing.
 */
package com.miterel.ui.from.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.ui.vault.MyKuaiyueMoney;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendStandIn;

/** 我的钱包：读取金库显示各项金额；认证不足且未获准时，提现先提示去认证 */
@RunWith(RobolectricTestRunner.class)
public class PersonVaultJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		// The returned preferences aren't needed here; only the uid matters, and both requests
		// must carry it.
		TestSupport.user(7);
	}

	private static String text(PersonVault vault, int id) {
		return ((TextView) vault.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheCashboxAndOpensTheCoins() throws Exception {
		// The values show the formatting: cash 88.456 rounds to 88.46, profit 20 pads to 20.00 and
		// withdrawal 30.5 to 30.50, while KYB 66 and props 3 stay whole numbers.
		backend.reply("getCashbox", 0, "", "{\"cash\":88.456,\"profit\":20,\"recharge\":100,\"withdrawal\":30.5,"
				+ "\"donate\":1,\"KYB\":66,\"props\":3}", null);
		backend.reply("getWithdrawalInfo", 0, "", "{}", null);
		PersonVault vault = Robolectric.buildActivity(PersonVault.class).setup().get();
		// The two requests run one after the other: the cashbox shows before the second is sent.
		TestSupport.until(() -> "66".equals(text(vault, R.id.tv_value7)) && backend.last("getWithdrawalInfo") != null);
		assertTrue(backend.last("getCashbox").body().contains("\"uid\":7"));
		assertTrue(backend.last("getWithdrawalInfo").body().contains("\"uid\":7"));
		assertEquals("88.46", text(vault, R.id.tv_value5));
		assertEquals("20.00", text(vault, R.id.tv_value1));
		assertEquals("30.50", text(vault, R.id.tv_value3));
		assertEquals("3", text(vault, R.id.tv_value8));

		vault.findViewById(R.id.tv_kuaiyueMoney).performClick();
		Intent intent = shadowOf(vault).getNextStartedActivity();
		assertEquals(MyKuaiyueMoney.class.getName(), intent.getComponent().getClassName());
		// KYB travels as an int extra, so the coin screen receives 66 rather than the shown text.
		assertEquals(66, intent.getIntExtra("KYB", 0));
	}

	@Test
	public void withdrawingBelowAuthLevelThreeAsksForAuthentication() throws Exception {
		// Only getCashbox is scripted here. Waiting for tv_value7 to read "1" makes sure the
		// withdraw click comes after the cashbox has loaded.
		backend.reply("getCashbox", 0, "", "{\"cash\":50,\"KYB\":1}", null);
		PersonVault vault = Robolectric.buildActivity(PersonVault.class).setup().get();
		TestSupport.until(() -> "1".equals(text(vault, R.id.tv_value7)));

		vault.findViewById(R.id.btn_withdrawCash).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(vault.getString(R.string.personVault_tip1), shadowOf(dialog).getMessage().toString());
		// No started activity shows that the prompt takes the place of opening a withdrawal
		// screen.
		assertEquals(null, shadowOf(vault).getNextStartedActivity());
	}
}
