/*
 * Walks the shop's money screens. MoneyManagementActivity loads getCashbox and getWithdrawalInfo.
 * Its withdraw button opens ShopWithdrawCashActivity when the info names a bound account, or
 * ShopWithdrawCashBindActivity when the info is empty. The withdrawal screen checks the amount
 * against the info's minimum and the balance before posting withdraw, and a success makes the
 * money screen fetch its figures again. IncomeRecordActivity lists getShopAcctChange entries, and
 * a pull replaces them.
 */
package com.miterel.ui.shop.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.ui.vault.ShopWithdrawCashActivity;
import com.miterel.ui.vault.ShopWithdrawCashBindActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 店铺资金：余额与收支，向绑定的账户提现，低于最低额不提交 */
@RunWith(RobolectricTestRunner.class)
public class MoneyManagementJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.user(7).setShopId(9);
	}

	/**
	 * Every test opens the screen here. A cash value of 500 and a profit of 800 must show with two
	 * decimals, as 500.00 and 800.00. Waiting for the getWithdrawalInfo request only proves it was
	 * sent; its answer may land later, which is why withdraw retries.
	 */
	private MoneyManagementActivity open(String withdrawalInfo) {
		backend.reply("getCashbox", 0, "", "{\"cash\":500,\"profit\":800,\"outcome\":300,\"allowWithdral\":true}", null);
		backend.reply("getWithdrawalInfo", 0, "", withdrawalInfo, null);
		MoneyManagementActivity money = Robolectric.buildActivity(MoneyManagementActivity.class).setup().get();
		TextView balance = (TextView) money.findViewById(R.id.tv_balance);
		TestSupport.until(() -> "500.00".contentEquals(balance.getText()) && backend.last("getWithdrawalInfo") != null);
		assertEquals("800.00", ((TextView) money.findViewById(R.id.tv_incomeSum)).getText().toString());
		assertTrue(backend.last("getCashbox").body().contains("\"shopId\":9"));
		return money;
	}

	/** Taps 提现 until the screen it opens is the expected one (the account info may still be on its way). */
	private static Intent withdraw(MoneyManagementActivity money, Class<?> expected) {
		// A one-element array lets the lambda keep the last started intent between polls. Each
		// poll taps again only if the wrong screen opened, or none. getNextStartedActivity
		// consumes the intent, so an early tap that reached the other screen is simply dropped.
		Intent[] started = new Intent[1];
		TestSupport.until(() -> {
			if (started[0] == null || !expected.getName().equals(started[0].getComponent().getClassName())) {
				TestSupport.withText(money.getWindow().getDecorView(), money.getString(R.string.ShopBtn_withdraw)).performClick();
				started[0] = shadowOf(money).getNextStartedActivity();
			}
			return expected.getName().equals(started[0].getComponent().getClassName());
		});
		return started[0];
	}

	@Test
	public void withdrawsToTheBoundAccount() {
		// The minimum of 100 in this info is the lower bound the withdrawal screen enforces, and
		// the balance of 500 is the upper bound.
		MoneyManagementActivity money = open("{\"bindId\":3,\"payee\":\"王五\",\"account\":\"6222\",\"min\":100}");
		Intent intent = withdraw(money, ShopWithdrawCashActivity.class);
		ShopWithdrawCashActivity cash = Robolectric.buildActivity(ShopWithdrawCashActivity.class, intent).setup().get();
		EditText amount = (EditText) cash.findViewById(R.id.et_withdrawCash);

		amount.setText("50");
		// 50 is below the minimum of 100, so the toast is withdrawCash_tip13, then 100, then the
		// yuan suffix.
		cash.findViewById(R.id.imgBtn_ok).performClick();
		assertEquals(cash.getString(R.string.withdrawCash_tip13) + 100 + cash.getString(R.string.yuan),
				ShadowToast.getTextOfLatestToast());
		amount.setText("600");
		// 600 is more than the balance of 500, which gives withdrawCash_tip14. Neither refusal
		// sends a withdraw request.
		cash.findViewById(R.id.imgBtn_ok).performClick();
		assertEquals(cash.getString(R.string.withdrawCash_tip14), ShadowToast.getTextOfLatestToast());
		assertTrue(backend.requests("withdraw").isEmpty());

		// The answer is registered only now, after both refusals were shown to send nothing. 200
		// lies between 100 and 500, so it passes both checks.
		backend.reply("withdraw", 0, "", "{}", null);
		amount.setText("200");
		cash.findViewById(R.id.imgBtn_ok).performClick();
		TestSupport.until(cash::isFinishing);
		assertEquals(cash.getString(R.string.withdrawCash_tip2), ShadowToast.getTextOfLatestToast());
		String body = backend.last("withdraw").body();
		// The amount goes out as a bare number, together with the bound account from the
		// withdrawal info.
		assertTrue(body, body.contains("\"amount\":200") && body.contains("6222"));
		// The money screen fetches its figures again.
		TestSupport.until(() -> backend.requests("getCashbox").size() == 2);
	}

	/** 收入记录 lists the shop's income; a pull that brings back none empties the list. */
	@Test
	public void incomeRecordsRefreshToNone() {
		MoneyManagementActivity money = open("{}");
		StringBuilder records = new StringBuilder();
		// Six records with money from 10 to 60 and times one millisecond apart.
		for (int i = 1; i <= 6; i++) {
			records.append(i > 1 ? "," : "").append("{\"title\":\"服务收入\",\"money\":").append(10 * i).append(",\"time\":").append(1700000000000L - i).append("}");
		}
		backend.reply("getShopAcctChange", 0, "", "[" + records + "]", null);
		// The income-record entry lies below the visible area, so it is scrolled into view and
		// touched rather than clicked directly.
		TestSupport.touch(TestSupport.scrollTo(TestSupport.withText(money.getWindow().getDecorView(), money.getString(R.string.ShopBtn_incomeRecord))));
		IncomeRecordActivity income = TestSupport.follow(money, IncomeRecordActivity.class);
		ListView list = (ListView) income.findViewById(R.id.listView);
		// settled waits for pending work, so the pull below starts after the first load has
		// finished.
		TestSupport.until(() -> TestSupport.withText(list, "服务收入") != null && TestSupport.settled());
		assertTrue(backend.last("getShopAcctChange").body().contains("\"shopId\":9"));

		backend.reply("getShopAcctChange", 0, "", "[]", null);
		// The second, empty answer must clear the old rows, leaving zero rows and no 服务收入 text.
		TestSupport.pull(list);
		TestSupport.until(() -> backend.requests("getShopAcctChange").size() == 2);
		TestSupport.until(() -> TestSupport.rows(list).getCount() == 0 && TestSupport.withText(list, "服务收入") == null);
	}

	@Test
	public void withoutABoundAccountWithdrawBindsOneFirst() {
		MoneyManagementActivity money = open("{}");
		// With empty withdrawal info, the button opens the bind screen and passes the loaded
		// balance, 500, as a double extra.
		assertEquals(500.0, withdraw(money, ShopWithdrawCashBindActivity.class).getDoubleExtra("balance", 0), 0);
	}
}
