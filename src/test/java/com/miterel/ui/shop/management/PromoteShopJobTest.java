/*
 * Covers the shop's promotion centre: an unpaid shop is sent to pay the annual fee before it
 * reaches the group-buying introduction, the coupon introduction hands over to the coupon form and
 * then the shop's coupon list, and the third entry only shows a toast. open builds the promotion
 * screen for a shop whose paid value is given (1 in the unpaid test, 2 elsewhere), and tapItem
 * clicks one entry of a layout. Billing's paid flag is static, set for the pay step and reset
 * after every test.
 */
package com.miterel.ui.shop.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.mode.KYShopInfo;
import com.miterel.ui.shop.coupons.MineCoupons;
import com.miterel.ui.shop.coupons.SetUpCounons;
import com.miterel.ui.shop.open.PayShopActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;
import standin.billing.Billing;

/** 推广中心：未缴年费先补缴，缴费后进入拼团介绍 */
@RunWith(RobolectricTestRunner.class)
public class PromoteShopJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.user(7);
	}

	/**
	 * Billing.setPaid(true) in the first test would otherwise stay set for the tests that follow.
	 */
	@After
	public void unpaid() {
		Billing.setPaid(false);
	}

	private static PromoteShopActivity open(int paid) {
		KYShopInfo shop = new KYShopInfo();
		// tp and the paid value are the only fields set; the screen gets the shop through the
		// kyShopInfo extra.
		shop.setTp("shop");
		shop.setPaid(paid);
		return Robolectric.buildActivity(PromoteShopActivity.class, new Intent().putExtra("kyShopInfo", shop)).setup().get();
	}

	/**
	 * index picks a child of the layout; every test here uses 0, the first entry.
	 */
	private static void tapItem(PromoteShopActivity promote, int layout, int index) {
		((ViewGroup) promote.findViewById(layout)).getChildAt(index).performClick();
	}

	@Test
	public void unpaidShopPaysTheFeeThenOpensGroupBuying() {
		PromoteShopActivity promote = open(1);
		// While unpaid, the group-buying entry shows a tip dialog instead of opening anything.
		tapItem(promote, R.id.layout1, 0);
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(tip.isShowing());
		tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper after the confirm so the start of the pay screen is recorded
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent payIntent = shadowOf(promote).getNextStartedActivity();
		assertEquals(PayShopActivity.class.getName(), payIntent.getComponent().getClassName());
		assertTrue(payIntent.getBooleanExtra("isUpdate", false));

		backend.reply("getShopAnnualFeePlan", 0, "", "{\"price\":365}", null);
		PayShopActivity pay = Robolectric.buildActivity(PayShopActivity.class, payIntent).setup().get();
		// Set before the pay button so the billing step succeeds and the pay screen finishes.
		Billing.setPaid(true);
		TestSupport.withText(pay.getWindow().getDecorView(), pay.getString(R.string.PayShopActivity_btn)).performClick();
		assertTrue(pay.isFinishing());

		// Answer for the shop reload after payment; its request must carry uid 7, as checked at
		// the end.
		backend.reply("getShopInfo", 0, "", "{\"shopId\":4,\"tp\":\"shop\",\"st\":{\"paid\":2}}", null);
		// Feeds the pay screen's result code back; the promotion screen then sets RESULT_OK as its
		// own result.
		shadowOf(promote).receiveResult(payIntent, shadowOf(pay).getResultCode(), null);
		assertEquals(Activity.RESULT_OK, shadowOf(promote).getResultCode());
		// Once the new shop info (paid) is in, the first entry opens group buying's introduction.
		Intent[] opened = new Intent[1];
		// Taps again on each poll until the reloaded info is in and a tap starts an activity;
		// opened keeps the first intent so later polls do not tap again.
		TestSupport.until(() -> {
			if (opened[0] == null) {
				tapItem(promote, R.id.layout1, 0);
				opened[0] = shadowOf(promote).getNextStartedActivity();
			}
			return opened[0] != null;
		});
		assertEquals(PromoteIntroductionsActivity.class.getName(), opened[0].getComponent().getClassName());
		// The which extra carries which_group, so the introduction opened is the group-buying one.
		assertEquals(PromoteIntroductionsActivity.which_group, opened[0].getIntExtra("which", -1));
		assertTrue(backend.last("getShopInfo").body().contains("\"uid\":7"));
	}

	/** 推广优惠券's introduction waits for its coupon form: a coupon saved there opens the shop's coupons in its place. */
	@Test
	public void aCouponSavedFromItsIntroductionOpensTheShopsCoupons() {
		PromoteShopActivity promote = open(2);
		// layout2's first entry is the coupon promotion.
		tapItem(promote, R.id.layout2, 0);
		PromoteIntroductionsActivity intro = TestSupport.follow(promote, PromoteIntroductionsActivity.class);
		// The introduction's picture shows, once Glide, off the main thread and after a layout, has brought it.
		TestSupport.until(() -> {
			// 50 ms of main-looper time per poll lets the picture load finish and be delivered to
			// the view.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return ((ImageView) intro.findViewById(R.id.imageView)).getDrawable() != null;
		});
		TestSupport.touch(intro.findViewById(R.id.btn4));
		Intent form = TestSupport.next(intro, SetUpCounons.class);
		// The introduction stays open while the form is shown, so it can act on the form's result.
		assertFalse(intro.isFinishing());

		backend.reply("saveNewCoupon", 0, "", null, null);
		SetUpCounons setUp = Robolectric.buildActivity(SetUpCounons.class, form).setup().get();
		setUp.findViewById(R.id.image2).performClick();
		((TextView) setUp.findViewById(R.id.edit1)).setText("20");
		((TextView) setUp.findViewById(R.id.edit3)).setText("50");
		((TextView) setUp.findViewById(R.id.tv_endtime)).setText("2030-01-31");
		setUp.findViewById(R.id.btn_ok).performClick();
		TestSupport.until(setUp::isFinishing);
		// The form's result code goes back to the introduction, which then opens the coupon list
		// and finishes.
		shadowOf(intro).receiveResult(form, shadowOf(setUp).getResultCode(), null);
		TestSupport.next(intro, MineCoupons.class);
		assertTrue(intro.isFinishing());
	}

	@Test
	public void thirdGroupIsNotOpenYet() {
		PromoteShopActivity promote = open(2);
		tapItem(promote, R.id.layout3, 0);
		// The third layout's entry answers only with the item6 toast.
		assertEquals(promote.getString(R.string.PromoteShopActivity_item6), ShadowToast.getTextOfLatestToast());
	}
}
