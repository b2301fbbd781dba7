/*
 * Tests withdrawal. A first withdrawal from PersonVault goes through WithdrawCashBind to bind a
 * payee account, and the bind screen then opens WithdrawCash with the bindId, minimum and tip from
 * its reply. Amounts are checked on the screen before any withdraw request is sent, and a non-zero
 * result code shows its message. WithdrawCashRecord lists the records, or an empty tip when there
 * are none. The auth level stored in KYPreferences picks the minimum amount, so setUp fixes it at
 * 3 and one test raises it.
 */
package com.miterel.ui.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.base.KYPreferences;
import com.miterel.ui.from.menu.PersonVault;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 提现：首次提现先绑定收款账号，再提交金额（HTTPS）；金额规则与服务端错误；提现记录 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawCashJobTest {

	private BackendStandIn backend;
	private KYPreferences pref;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		pref = TestSupport.user(7);
		// At auth level 3 the minimum is the min of 10 passed in; level 4 lowers it to 2, as the
		// amounts test shows.
		pref.setAuth(3);
	}

	private static void withdraw(WithdrawCash cash, String money) {
		((EditText) cash.findViewById(R.id.et_withdrawCash)).setText(money);
		cash.findViewById(R.id.imgBtn_ok).performClick();
	}

	@Test
	public void bindsAnAccountThenWithdraws() throws Exception {
		backend.reply("getCashbox", 0, "", "{\"cash\":80,\"KYB\":2}", null);
		backend.reply("getWithdrawalInfo", 0, "", "{}", null);
		// This bind reply supplies what WithdrawCash uses: bindId 5 goes into the withdraw
		// request, and the tip becomes balance_tip.
		backend.reply("saveWithdrawalInfo", 0, "", "{\"bindId\":5,\"payee\":\"张三\",\"account\":\"zs@pay.example\","
				+ "\"min\":10,\"tip\":\"每日一次\"}", null);
		backend.reply("withdraw", 0, "", null, null);
		PersonVault vault = Robolectric.buildActivity(PersonVault.class).setup().get();
		// The test waits for both the cashbox to be shown (2 coins in tv_value7) and the
		// withdrawal-info request. That request's empty reply comes before the tap that must open
		// WithdrawCashBind.
		TestSupport.until(() -> "2".contentEquals(((TextView) vault.findViewById(R.id.tv_value7)).getText()));
		TestSupport.until(() -> !backend.requests("getWithdrawalInfo").isEmpty());

		vault.findViewById(R.id.btn_withdrawCash).performClick();
		Intent intent = shadowOf(vault).getNextStartedActivity();
		assertEquals(WithdrawCashBind.class.getName(), intent.getComponent().getClassName());
		WithdrawCashBind bind = Robolectric.buildActivity(WithdrawCashBind.class, intent).setup().get();
		((EditText) bind.findViewById(R.id.et_name_new)).setText("张三");
		((EditText) bind.findViewById(R.id.et_alipayAccount)).setText("zs@pay.example");
		bind.findViewById(R.id.imgBtn_ok).performClick();
		// peek leaves the intent queued, so getNextStartedActivity below can still take it.
		TestSupport.until(() -> shadowOf(bind).peekNextStartedActivity() != null);
		String body = backend.last("saveWithdrawalInfo").body();
		assertTrue(body, body.contains("\"payee\":\"张三\"") && body.contains("zs@pay.example"));
		// Account binding must go out on the HTTPS port.
		assertEquals(BackendStandIn.HTTPS_PORT, backend.last("saveWithdrawalInfo").port);

		intent = shadowOf(bind).getNextStartedActivity();
		WithdrawCash cash = Robolectric.buildActivity(WithdrawCash.class, intent).setup().get();
		// The 80 from getCashbox is carried through the bind screen and shown here as 80.00.
		assertEquals("80.00", ((TextView) cash.findViewById(R.id.my_balance)).getText().toString());
		assertEquals("每日一次", ((TextView) cash.findViewById(R.id.balance_tip)).getText().toString());
		withdraw(cash, "50");
		TestSupport.until(cash::isFinishing);
		body = backend.last("withdraw").body();
		// The request carries the typed amount and the bindId from the bind reply.
		assertTrue(body, body.contains("\"amount\":50") && body.contains("\"bindId\":5"));
		assertEquals(cash.getString(R.string.withdrawCash_tip2), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(cash).getResultCode());
	}

	@Test
	public void amountsAreCheckedBeforeSendingAndServerErrorsShown() throws Exception {
		// This is a non-zero code (7) with a message; the screen shows the message as a toast and
		// stays open.
		backend.reply("withdraw", 7, "今日已提现", null, null);
		// The extras give a balance of 30.0, a minimum of 10 and bindId 5.
		WithdrawCash cash = Robolectric.buildActivity(WithdrawCash.class, new Intent().putExtra("balance", 30.0)
				.putExtra("min", 10).putExtra("bindId", 5)).setup().get();
		// Empty input gives withdrawCash_tip12.
		withdraw(cash, "");
		assertEquals(cash.getString(R.string.withdrawCash_tip12), ShadowToast.getTextOfLatestToast());
		withdraw(cash, "5");
		// 5 is under the minimum, so the toast is withdrawCash_tip13, then 10, then the yuan
		// string.
		assertEquals(cash.getString(R.string.withdrawCash_tip13) + 10 + cash.getString(R.string.yuan),
				ShadowToast.getTextOfLatestToast());
		// 31 is over the 30 balance, so withdrawCash_tip14 is shown.
		withdraw(cash, "31");
		assertEquals(cash.getString(R.string.withdrawCash_tip14), ShadowToast.getTextOfLatestToast());
		assertTrue(backend.requests("withdraw").isEmpty());
		// From auth level 4 the minimum is 2 yuan.
		pref.setAuth(4);
		// With the minimum now 2, an amount of 5 passes and is sent; the code 7 reply keeps the
		// screen open.
		withdraw(cash, "5");
		TestSupport.until(() -> "今日已提现".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, backend.requests("withdraw").size());
		assertFalse(cash.isFinishing());
	}

	@Test
	public void recordsListWithdrawalsAndShowAnEmptyTip() throws Exception {
		backend.reply("getWithdrawList", 0, "", "[{\"amount\":50,\"fee\":1,\"status\":1,\"date\":1700000000000}]", null);
		WithdrawCashRecord record = Robolectric.buildActivity(WithdrawCashRecord.class).setup().get();
		ListView list = (ListView) record.findViewById(R.id.listView);
		// One record gives three adapter entries, with the record at position 1.
		TestSupport.until(() -> list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("50.00" + record.getString(R.string.yuan), ((TextView) row.findViewById(R.id.tv_money)).getText().toString());
		// status 1 is shown with the withdrawStatus1 string.
		assertEquals(record.getString(R.string.withdrawStatus1), ((TextView) row.findViewById(R.id.tv_state)).getText().toString());

		// This later reply is the one the second screen gets: an empty list hides the ListView and
		// shows layout_emptyTip.
		backend.reply("getWithdrawList", 0, "", "[]", null);
		WithdrawCashRecord empty = Robolectric.buildActivity(WithdrawCashRecord.class).setup().get();
		TestSupport.until(() -> empty.findViewById(R.id.listView).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.layout_emptyTip).getVisibility());
	}
}
