/*
 * Runs the 快约币 screens: buying coins with the balance through BuyKYBActivity, the hand-off to
 * Recharge when the balance is too small, buying props in a popup dialog, and the bill list.
 * buyWith queues a one-plan list and a cashbox balance, opens MyKuaiyueMoney and taps the plan, so
 * the two buying tests differ only in the balance. wallet and billShowsBothRecords are
 * package-level so that MyGiftJobTest can reach its screens the same way and check its bill
 * against the same BILL records.
 */
package com.miterel.ui.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.ui.from.menu.PersonVault;
import com.miterel.ui.page.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 快约币：用余额兑换快约币、余额不足去充值；用快约币购买道具；看账单 */
@RunWith(RobolectricTestRunner.class)
public class MyKuaiyueMoneyJobTest {

	/**
	 * The dialog's coin sum comes from this cashBox (30), not from the getCashbox reply of 14 that
	 * wallet queues. The second prop, pid 12 named 流量, is the one bought.
	 */
	private static final String PROPS = "{\"cashBox\":{\"KYB\":30},\"props\":[{\"pid\":11,\"pname\":\"鲜花\",\"price\":5},"
			+ "{\"pid\":12,\"pname\":\"流量\",\"price\":8},{\"pid\":13,\"pname\":\"蛋糕\",\"price\":9},{\"pid\":14,\"pname\":\"跑车\",\"price\":99}]}";

	/**
	 * There are two records, 30 and 5, which the bill list shows as 30.00 and 5.00 followed by the
	 * yuan string.
	 */
	static final String BILL = "[{\"amount\":30,\"status\":1,\"date\":1700000000000},{\"amount\":5,\"status\":0,\"date\":1700100000000}]";

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.user(7);
	}

	/** 快约币's ￥10 plan, its buy button tapped with this balance: the exchange screen it opens. */
	private BuyKYBActivity buyWith(int cash) {
		// This is one plan of 100 coins for 10, shown on its row as ￥10.00; what varies between
		// tests is the cash passed in.
		backend.reply("getKYBExPlanList", 0, "", "[{\"pid\":1,\"nKYB\":100,\"nRMB\":10}]", null);
		backend.reply("getCashbox", 0, "", "{\"cash\":" + cash + ",\"recharge\":50}", null);
		// The screen is opened directly with a KYB extra of 20, not through the wallet.
		MyKuaiyueMoney money = Robolectric.buildActivity(MyKuaiyueMoney.class, new Intent().putExtra("KYB", 20)).setup().get();
		ViewGroup items = (ViewGroup) money.findViewById(R.id.layout_items);
		// The row is added once the plan list reply arrives, so the test waits for exactly one
		// child.
		TestSupport.until(() -> items.getChildCount() == 1);
		View item = items.getChildAt(0);
		assertEquals("￥10.00", ((TextView) item.findViewById(R.id.tv_money)).getText().toString());
		item.findViewById(R.id.btn_buy).performClick();
		return TestSupport.follow(money, BuyKYBActivity.class);
	}

	@Test
	public void exchangesBalanceForCoins() throws Exception {
		backend.reply("exchangeKYB", 0, "", null, null);
		// A balance of 50 covers the plan's 10, so the pay panel stays and the not-enough panel
		// goes.
		BuyKYBActivity buy = buyWith(50);
		// Both panels show until the balance has come: the other one goes.
		TestSupport.until(() -> buy.findViewById(R.id.layout_notEnough).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, buy.findViewById(R.id.layout_pay).getVisibility());
		assertEquals("10.00" + buy.getString(R.string.yuan), ((TextView) buy.findViewById(R.id.tv_cost_pay)).getText().toString());
		buy.findViewById(R.id.imgBtn_ok).performClick();
		TestSupport.until(buy::isFinishing);
		// The exchange request names the chosen plan by its pid, 1.
		assertTrue(backend.last("exchangeKYB").body().contains("\"pid\":1"));
		assertEquals(buy.getString(R.string.BuyKYBActivity_tip1), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());
	}

	@Test
	public void tooLittleBalanceLeadsToRecharge() throws Exception {
		// A balance of 3 is below the plan's 10. The pay panel goes, the not-enough panel stays
		// and the confirm button is not shown.
		BuyKYBActivity buy = buyWith(3);
		TestSupport.until(() -> buy.findViewById(R.id.layout_pay).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, buy.findViewById(R.id.layout_notEnough).getVisibility());
		assertFalse(buy.findViewById(R.id.imgBtn_ok).isShown());
		TestSupport.touch(buy.findViewById(R.id.layout_recharge));
		Intent intent = shadowOf(buy).getNextStartedActivity();
		assertEquals(Recharge.class.getName(), intent.getComponent().getClassName());
		// The balance is handed on as text, with 3 written as the double 3.0.
		assertEquals("3.0", intent.getStringExtra("balance"));
	}

	/** From the start, user 7: 我的 → 我的钱包, once the wallet's replies are shown. */
	static PersonVault wallet(BackendStandIn backend) {
		// The final wait needs both conditions: the getWithdrawalInfo request shows that the
		// wallet has asked for its data, and TestSupport.settled must then hold before callers
		// touch the wallet.
		backend.reply("getCashbox", 0, "", "{\"KYB\":14}", null);
		backend.reply("getWithdrawalInfo", 0, "", "{}", null);
		MainActivity main = TestSupport.mine(backend, "{\"uid\":7,\"nickname\":\"小王\",\"hxName\":\"hx7\"}");
		TestSupport.touch(main.findViewById(R.id.layout_mymoney));
		PersonVault vault = TestSupport.follow(main, PersonVault.class);
		TestSupport.until(() -> backend.last("getWithdrawalInfo") != null && TestSupport.settled());
		return vault;
	}

	@Test
	public void buysPropsWithCoins() throws Exception {
		// These replies are queued ahead and are used only when MyKuaiyueMoney and its dialog make
		// these calls later on.
		backend.reply("getSalePropsList", 0, "", PROPS, null);
		backend.reply("buyProps", 0, "", null, null);
		// 我的 → 我的钱包 → 快约币, as the app opens it
		PersonVault vault = wallet(backend);
		TestSupport.touch(vault.findViewById(R.id.tv_kuaiyueMoney));
		MyKuaiyueMoney money = TestSupport.follow(vault, MyKuaiyueMoney.class);
		TestSupport.touch(money.findViewById(R.id.btn_buy));
		// The dialog is a popup that appears only after the props list reply, so the test polls
		// for a popup that is showing.
		TestSupport.until(() -> TestSupport.popup() != null && TestSupport.popup().isShowing());
		View dialog = TestSupport.popup().getContentView();
		assertEquals("30", ((TextView) dialog.findViewById(R.id.tv_kybSum)).getText().toString());

		// No count: refused before sending.
		TestSupport.touch(dialog.findViewById(R.id.btn_buy));
		assertEquals(money.getString(R.string.Dialog_BuyProperty_tip1), ShadowToast.getTextOfLatestToast());
		// The missing count is caught on the screen, so no buyProps request was recorded.
		assertTrue(backend.requests("buyProps").isEmpty());

		// The second package (流量), touched by its name, two of it
		TestSupport.touch(money.findViewById(R.id.btn_buy));
		// Tapping buy again builds a new dialog; waiting for a different content view keeps the
		// test from using the old one.
		TestSupport.until(() -> TestSupport.popup().getContentView() != dialog);
		View again = TestSupport.popup().getContentView();
		// The package is picked by its shown label, which is the name followed by
		// Dialog_BuyProperty_text2; then two are typed into et_num2.
		TestSupport.touch(TestSupport.withText(again, "流量" + money.getString(R.string.Dialog_BuyProperty_text2)));
		((EditText) again.findViewById(R.id.et_num2)).setText("2");
		TestSupport.touch(again.findViewById(R.id.btn_buy));
		TestSupport.until(() -> money.getString(R.string.MyKuaiyueMoney_tip1).equals(ShadowToast.getTextOfLatestToast()));
		String body = backend.last("buyProps").body();
		// pid 12 is 流量 in PROPS.
		assertTrue(body, body.contains("\"pid\":12") && body.contains("\"num\":2"));
		// A second getCashbox request, after the one the wallet made, must follow the purchase.
		TestSupport.until(() -> backend.requests("getCashbox").size() > 1);
	}

	/** The title bar's bill button opens the bill, which lists both of BILL's records. */
	static void billShowsBothRecords(Activity from, Class<? extends Activity> bill) {
		// btn_next in the title bar opens the bill screen of the class passed in; MyGiftJobTest
		// calls this with TheBillForGift.
		from.findViewById(R.id.btn_next).performClick();
		Activity shown = TestSupport.follow(from, bill);
		ListView list = (ListView) shown.findViewById(R.id.listView);
		// The adapter is set only once the bill reply arrives; until then getAdapter gives null.
		TestSupport.until(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// Each amount appears with two decimals and the yuan string. Each one is polled for
		// through TestSupport.withText on the live list.
		for (String row : new String[] { "30.00", "5.00" }) {
			TestSupport.until(() -> TestSupport.withText(list, row + shown.getString(R.string.yuan)) != null);
		}
	}

	@Test
	public void theBillListsTheCoinRecords() throws Exception {
		backend.reply("getKYBBill", 0, "", BILL, null);
		// This is the same check as the gift bill, fed by getKYBBill.
		billShowsBothRecords(Robolectric.buildActivity(MyKuaiyueMoney.class).setup().get(), TheBillForKYB.class);
	}
}
