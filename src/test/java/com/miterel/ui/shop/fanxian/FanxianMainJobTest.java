/*
 * Tests the merchant cashback setup. The main screen starts with one tile, the add tile, which
 * opens SetFanxianActivity for a result. That screen starts ChooseFanxianServiceActivity with a
 * plain start, and the chosen services come back as a WHAT_CHOOSE_SERVICE message on the static
 * SetFanxianActivity.handler, which is why the main looper is idled after the chooser's confirm. A
 * saved tier appears as a second tile, and tapping it reopens the editor with the tier as the
 * "fanxianService" extra. The top-up screen loads the cashbox and leads to Recharge when the
 * chosen plan exceeds the cash.
 */
package com.miterel.ui.shop.fanxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.mode.KYFanxianService;
import com.miterel.mode.KYShopService;
import com.miterel.ui.vault.Recharge;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 返现（商户）：添加一档返现（选服务、填金额）后出现在总览里，可再编辑；返现金超出余额时去充值 */
@RunWith(RobolectricTestRunner.class)
public class FanxianMainJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.user(7).setShopId(5);
	}

	@After
	public void tearDown() {
		// The second test posts straight to SetFanxianActivity.handler, so the field is cleared to
		// stop it from pointing at an earlier test's activity.
		SetFanxianActivity.handler = null;
		PayFanxianMoneyActivity.handler = null;
	}

	private static View form(SetFanxianActivity set) {
		return (View) set.findViewById(R.id.et_money).getParent();
	}

	@Test
	public void addsACashbackTierAndTopsUpItsFund() {
		FanxianMainActivity main = Robolectric.buildActivity(FanxianMainActivity.class).setup().get();
		LinearLayout tiles = (LinearLayout) main.findViewById(R.id.layout_type);
		assertEquals(1, tiles.getChildCount());
		tiles.getChildAt(0).findViewById(R.id.imageView).performClick();
		Intent setIntent = shadowOf(main).getNextStartedActivityForResult().intent;
		SetFanxianActivity set = Robolectric.buildActivity(SetFanxianActivity.class, setIntent).setup().get();

		TestSupport.withText(form(set), set.getString(R.string.AddFanxianActivity_item3)).performClick();
		// Not for a result. The choice comes back through the handler message instead.
		Intent chooseIntent = shadowOf(set).getNextStartedActivity();
		backend.reply("shopGetServiceList", 0, "", "[{\"sskid\":9,\"skill\":\"染发\",\"price\":{\"unit\":200,\"type\":1}},"
				+ "{\"sskid\":11,\"skill\":\"洗车\",\"price\":{\"unit\":50,\"type\":1}}]", null);
		ChooseFanxianServiceActivity choose = Robolectric.buildActivity(ChooseFanxianServiceActivity.class, chooseIntent).setup().get();
		LinearLayout rows = (LinearLayout) choose.findViewById(R.id.layout_service);
		// Two services yield four children. Child 2 is the 洗车 row, priced 50.
		TestSupport.until(() -> rows.getChildCount() == 4);
		rows.getChildAt(2).performClick();
		TestSupport.withText((View) rows.getParent(), choose.getString(R.string.sure)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		LinearLayout chosen = (LinearLayout) set.findViewById(R.id.layout_service);
		assertEquals(1, chosen.getChildCount());
		// The chosen-service line starts with the skill, two spaces and the price.
		assertTrue(((TextView) chosen.getChildAt(0)).getText().toString().startsWith("洗车  50"));

		((EditText) set.findViewById(R.id.et_money)).setText("5");
		TestSupport.withText(form(set), set.getString(R.string.sure)).performClick();
		assertTrue(set.isFinishing());
		// The saved tier is added as a second tile whose textView1 shows the amount 5.
		shadowOf(main).receiveResult(setIntent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
		assertEquals(2, tiles.getChildCount());
		assertEquals("5", ((TextView) tiles.getChildAt(1).findViewById(R.id.textView1)).getText().toString());
		// 点已有的一档：带着它打开编辑
		tiles.getChildAt(1).findViewById(R.id.imageView).performClick();
		KYFanxianService editing = (KYFanxianService) shadowOf(main).getNextStartedActivityForResult().intent.getSerializableExtra("fanxianService");
		// The edit extra carries the amount 5 and the 洗车 service's sskid 11.
		assertEquals(5, editing.getPrice());
		assertEquals(11, editing.getList().get(0).getSskid());

		TestSupport.withText((View) tiles.getParent(), main.getString(R.string.promos_recharge)).performClick();
		Intent payIntent = shadowOf(main).getNextStartedActivityForResult().intent;
		backend.reply("getCashbox", 0, "", "{\"cash\":1200.5}", null);
		PayFanxianMoneyActivity pay = Robolectric.buildActivity(PayFanxianMoneyActivity.class, payIntent).setup().get();
		TextView cash = (TextView) pay.findViewById(R.id.tv_cash);
		// A cash value of 1200.5 is displayed as "1200.50". The cashbox request carries shopId 5.
		TestSupport.until(() -> cash.getText().toString().startsWith("1200.50"));
		assertTrue(backend.last("getCashbox").body().contains("\"shopId\":5"));
		TextView ok = (TextView) pay.findViewById(R.id.btn_ok);
		assertEquals(pay.getString(R.string.PayFanxianMoneyActivity_item6), ok.getText().toString());

		pay.findViewById(R.id.tv_money).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_item3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// btn_item3 picks a plan that pays 2000 yuan, more than the 1200.5 cash. The button
		// therefore switches to item7 and opens Recharge with the balance "1200.5" and the
		// isFromFanxian flag.
		assertEquals("2000" + pay.getString(R.string.yuan), ((TextView) pay.findViewById(R.id.tv_payMoney)).getText().toString());
		assertEquals(pay.getString(R.string.PayFanxianMoneyActivity_item7), ok.getText().toString());
		ok.performClick();
		Intent recharge = shadowOf(pay).getNextStartedActivityForResult().intent;
		assertEquals(Recharge.class.getName(), recharge.getComponent().getClassName());
		assertEquals("1200.5", recharge.getStringExtra("balance"));
		assertTrue(recharge.getBooleanExtra("isFromFanxian", false));
	}

	@Test
	public void aTierNeedsAServiceAndAnAmountAboveZero() {
		// Built with no intent and no service chosen, so an amount of 5 is refused with tip1
		// because of the missing service.
		SetFanxianActivity set = Robolectric.buildActivity(SetFanxianActivity.class).setup().get();
		View sure = TestSupport.withText(form(set), set.getString(R.string.sure));
		((EditText) set.findViewById(R.id.et_money)).setText("5");
		sure.performClick();
		assertEquals(set.getString(R.string.AddFanxianActivity_tip1), ShadowToast.getTextOfLatestToast());

		ArrayList<KYShopService> services = new ArrayList<KYShopService>();
		services.add(new KYShopService());
		// A blank KYShopService sent as a WHAT_CHOOSE_SERVICE message is enough to pass the
		// service check. Idling the looper lets the handler apply it before the next submit.
		SetFanxianActivity.handler.obtainMessage(SetFanxianActivity.WHAT_CHOOSE_SERVICE, services).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) set.findViewById(R.id.et_money)).setText("0");
		sure.performClick();
		assertEquals(set.getString(R.string.AddFanxianActivity_tip2), ShadowToast.getTextOfLatestToast());
		((EditText) set.findViewById(R.id.et_money)).setText("");
		sure.performClick();
		assertEquals(set.getString(R.string.AddFanxianActivity_tip2), ShadowToast.getTextOfLatestToast());
		assertFalse(set.isFinishing());
	}
}
