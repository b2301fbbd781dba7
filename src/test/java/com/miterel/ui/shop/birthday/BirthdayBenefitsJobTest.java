/*
 * Covers the merchant birthday benefit, where the main screen opens SetBirthdayActivity for a
 * result and that screen opens ChooseBirthdayServiceActivity for a result. Each child's result
 * code and intent are passed back by hand with receiveResult. The set screen checks the service,
 * the amount and the expiry in order before it finishes. The main screen then shows the chosen
 * skill and the birthday price. The top-up screen loads the cashbox, and when the chosen plan
 * costs more than the cash its button leads to Recharge. tearDown clears the two static handlers
 * so they do not reach into the next test.
 */
package com.miterel.ui.shop.birthday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.mode.KYPrice;
import com.miterel.mode.KYShopService;
import com.miterel.ui.vault.Recharge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 生日特权（商户）：选服务、填生日价和有效期后总览显示该服务；特权金套餐超出余额时去充值 */
@RunWith(RobolectricTestRunner.class)
public class BirthdayBenefitsJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		// Shop 5 is what the service-list request is later asserted to carry.
		TestSupport.user(7).setShopId(5);
	}

	@After
	public void tearDown() {
		SetBirthdayActivity.handler = null;
		PayBirthdayMoneyActivity.handler = null;
	}

	private static void sure(SetBirthdayActivity set) {
		// The confirm button is found by its text within the amount field's parent, the same
		// container that holds the service chooser entry.
		TestSupport.withText((View) set.findViewById(R.id.et_money).getParent(), set.getString(R.string.sure)).performClick();
	}

	@Test
	public void setsABirthdayServiceAndTopsUpWhenThePlanExceedsTheCash() {
		BirthdayBenefitsMainActivity main = Robolectric.buildActivity(BirthdayBenefitsMainActivity.class).setup().get();
		main.findViewById(R.id.layout_add).performClick();
		Intent setIntent = shadowOf(main).getNextStartedActivityForResult().intent;
		SetBirthdayActivity set = Robolectric.buildActivity(SetBirthdayActivity.class, setIntent).setup().get();

		TestSupport.withText((View) set.findViewById(R.id.et_money).getParent(), set.getString(R.string.ChooseFanxianServiceActivity_title)).performClick();
		Intent chooseIntent = shadowOf(set).getNextStartedActivityForResult().intent;
		// Queued before the chooser is built because it fetches the service list when it is
		// created.
		backend.reply("shopGetServiceList", 0, "", "[{\"sskid\":9,\"skill\":\"染发\",\"price\":{\"unit\":200,\"type\":1}}]", null);
		ChooseBirthdayServiceActivity choose = Robolectric.buildActivity(ChooseBirthdayServiceActivity.class, chooseIntent).setup().get();
		LinearLayout services = (LinearLayout) choose.findViewById(R.id.layout_service);
		// The single 染发 service yields two children. The first is the service row, and clicking it
		// finishes the chooser right away without a separate confirm.
		TestSupport.until(() -> services.getChildCount() == 2);
		assertTrue(backend.last("shopGetServiceList").body().contains("\"shopId\":5"));
		services.getChildAt(0).performClick();
		assertTrue(choose.isFinishing());
		shadowOf(set).receiveResult(chooseIntent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		assertEquals("染发", ((TextView) set.findViewById(R.id.tv_serviceName)).getText().toString());

		((EditText) set.findViewById(R.id.et_money)).setText("99");
		set.findViewById(R.id.tv_expiry).performClick();
		// Confirming the expiry popup without moving the wheel gives 1天.
		TestSupport.clickInPopup(R.id.btn_datetime_sure);
		assertEquals("1天", ((TextView) set.findViewById(R.id.tv_expiry)).getText().toString());
		sure(set);
		assertTrue(set.isFinishing());
		shadowOf(main).receiveResult(setIntent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
		assertEquals("染发", ((TextView) main.findViewById(R.id.tv_skill)).getText().toString());
		// The price line is item17 followed by the typed amount and the yuan suffix, for example
		// item17 + "99" + yuan.
		assertEquals(main.getString(R.string.BirthdayBenefitsMainActivity_item17) + "99" + main.getString(R.string.yuan),
				((TextView) main.findViewById(R.id.tv_price)).getText().toString());

		main.findViewById(R.id.btn_recharge).performClick();
		Intent payIntent = shadowOf(main).getNextStartedActivityForResult().intent;
		backend.reply("getCashbox", 0, "", "{\"cash\":100}", null);
		PayBirthdayMoneyActivity pay = Robolectric.buildActivity(PayBirthdayMoneyActivity.class, payIntent).setup().get();
		TextView cash = (TextView) pay.findViewById(R.id.tv_cash);
		// The cash of 100 is shown with two decimals, so the wait matches the prefix "100.00".
		TestSupport.until(() -> cash.getText().toString().startsWith("100.00"));
		TextView ok = (TextView) pay.findViewById(R.id.btn_ok);
		// Before a plan is chosen, the button reads item6.
		assertEquals(pay.getString(R.string.PayFanxianMoneyActivity_item6), ok.getText().toString());

		pay.findViewById(R.id.tv_money).performClick();
		// btn_item3 in the popup picks the six-month plan. The button then reads item7 because
		// that plan costs more than the 100 cash, and pressing it starts Recharge instead of
		// paying.
		TestSupport.clickInPopup(R.id.btn_item3);
		assertEquals(pay.getString(R.string.PayBirthdayMoneyActivity_item1) + "六个月", ((TextView) pay.findViewById(R.id.tv_time)).getText().toString());
		assertEquals(pay.getString(R.string.PayFanxianMoneyActivity_item7), ok.getText().toString());
		ok.performClick();
		Intent recharge = shadowOf(pay).getNextStartedActivityForResult().intent;
		assertEquals(Recharge.class.getName(), recharge.getComponent().getClassName());
		// The balance travels as the string "100.0", not in the two-decimal display form.
		// merchantsCharge marks the recharge as a merchant top-up.
		assertEquals("100.0", recharge.getStringExtra("balance"));
		assertTrue(recharge.getBooleanExtra("merchantsCharge", false));
	}

	@Test
	public void serviceAmountBelowItsPriceAndExpiryAreCheckedInOrder() {
		// Built with no intent, so no service is chosen and the first check fails with tip1.
		SetBirthdayActivity set = Robolectric.buildActivity(SetBirthdayActivity.class).setup().get();
		sure(set);
		assertEquals(set.getString(R.string.SetBirthdayActivity_tip1), ShadowToast.getTextOfLatestToast());

		KYShopService service = new KYShopService();
		service.setSkill("染发");
		service.setPrice(new KYPrice(200, 1));
		TestSupport.withText((View) set.findViewById(R.id.et_money).getParent(), set.getString(R.string.ChooseFanxianServiceActivity_title)).performClick();
		Intent choose = shadowOf(set).getNextStartedActivityForResult().intent;
		// A service priced 200 is injected by answering the pending chooser request with RESULT_OK
		// and a "shopService" extra, so the chooser screen never runs.
		shadowOf(set).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("shopService", service));
		sure(set);
		assertEquals(set.getString(R.string.SetBirthdayActivity_tip2), ShadowToast.getTextOfLatestToast());
		((EditText) set.findViewById(R.id.et_money)).setText("200");
		sure(set);
		// An amount of 200, equal to the service price, gives tip4. With 199 the amount check
		// passes and the missing expiry gives tip3, so the amount must be strictly below the
		// price.
		assertEquals(set.getString(R.string.SetBirthdayActivity_tip4), ShadowToast.getTextOfLatestToast());
		((EditText) set.findViewById(R.id.et_money)).setText("199");
		sure(set);
		assertEquals(set.getString(R.string.SetBirthdayActivity_tip3), ShadowToast.getTextOfLatestToast());
		// No finish after any of the refusals means the form stays open for correction.
		assertFalse(set.isFinishing());
	}
}
