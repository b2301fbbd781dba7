/*
 * Exercises the merchant coupon screens. MineCoupons lists coupons through getMyCoupon and starts
 * SetUpCounons for a result to create one through saveNewCoupon. Its third tab requests the list
 * again with a status value, and touching a coupon opens CouponsDetails, which loads getCouponInfo
 * and grows two bars. Replies are queued before the screen that needs them is built or touched. A
 * child screen's result is passed back with receiveResult, which makes the list fetch again.
 */
package com.miterel.ui.shop.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 我的优惠券（商户）：新建优惠券，填好金额、份数和日期后提交，回到列表重取；点“已下架”列出下架的券；点一张券看详情，领取率与使用率的条伸长 */
@RunWith(RobolectricTestRunner.class)
public class MineCouponsJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.user(7).setShopId(5);
	}

	/**
	 * Sets the view's text directly.
	 */
	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	@Test
	public void createsACouponAndReloadsTheList() {
		backend.reply("getMyCoupon", 0, "", "[]", null);
		backend.reply("saveNewCoupon", 0, "", null, null);
		MineCoupons mine = Robolectric.buildActivity(MineCoupons.class).setup().get();
		TestSupport.until(() -> backend.requests("getMyCoupon").size() == 1);
		mine.findViewById(R.id.btn_invite).performClick();
		Intent create = shadowOf(mine).getNextStartedActivityForResult().intent;
		assertEquals(SetUpCounons.class.getName(), create.getComponent().getClassName());

		SetUpCounons setUp = Robolectric.buildActivity(SetUpCounons.class, create).setup().get();
		// Going by the request body asserted below, edit1 holds the discount (disMoney 20), edit2
		// the minimum spend (minCost 100) and edit3 the count (num 50). The end date is set
		// straight on tv_endtime rather than through a picker.
		type(setUp, R.id.edit1, "20");
		type(setUp, R.id.edit2, "100");
		type(setUp, R.id.edit3, "50");
		type(setUp, R.id.tv_endtime, "2030-01-31");
		setUp.findViewById(R.id.btn_ok).performClick();
		TestSupport.until(setUp::isFinishing);
		String body = backend.last("saveNewCoupon").body();
		// Without touching a type toggle, the coupon is sent as tp "minCost" and carries the
		// shopId 5 from setUp.
		assertTrue(body, body.contains("\"tp\":\"minCost\"") && body.contains("\"disMoney\":20")
				&& body.contains("\"minCost\":100") && body.contains("\"num\":50") && body.contains("\"shopId\":5"));

		shadowOf(mine).receiveResult(create, Activity.RESULT_OK, null);
		// RESULT_OK from the create screen makes the list send a second getMyCoupon.
		TestSupport.until(() -> backend.requests("getMyCoupon").size() == 2);
	}

	@Test
	public void anEndedCouponOffersNoTakeDown() {
		backend.reply("getMyCoupon", 0, "", "[{\"cid\":3,\"tp\":\"free\",\"disMoney\":20,\"st\":5,\"eTime\":1700000000000}]", null);
		MineCoupons mine = Robolectric.buildActivity(MineCoupons.class).setup().get();
		// Waits until the row for the st 5 coupon has been inflated. Its stop button then exists
		// but is not shown.
		TestSupport.until(() -> mine.findViewById(R.id.coupons_stop) != null);
		assertEquals("20", ((TextView) mine.findViewById(R.id.coupons_disMoney)).getText().toString());
		assertFalse(mine.findViewById(R.id.coupons_stop).isShown());
	}

	@Test
	public void aMinCostCouponNeedsItsMinimumButAFreeOneDoesNot() {
		// With edit2 left empty, the default minCost type refuses with coupons_mincost. Touching
		// image2 switches to a type that skips that check, so the next refusal is the missing end
		// date. No saveNewCoupon request is made in either case.
		SetUpCounons setUp = Robolectric.buildActivity(SetUpCounons.class).setup().get();
		type(setUp, R.id.edit1, "20");
		type(setUp, R.id.edit3, "50");
		setUp.findViewById(R.id.btn_ok).performClick();
		assertEquals(setUp.getString(R.string.coupons_mincost), ShadowToast.getTextOfLatestToast());

		setUp.findViewById(R.id.image2).performClick();
		setUp.findViewById(R.id.btn_ok).performClick();
		assertEquals(setUp.getString(R.string.coupons_end_data), ShadowToast.getTextOfLatestToast());
		assertFalse(backend.requests().stream().anyMatch(r -> r.action.equals("saveNewCoupon")));
	}
	@Test
	public void theThirdTabListsTheCouponsTakenDown() throws Exception {
		backend.reply("getMyCoupon", 0, "", "[]", null);
		MineCoupons mine = Robolectric.buildActivity(MineCoupons.class).setup().get();
		TestSupport.until(() -> backend.requests("getMyCoupon").size() == 1);
		// The second reply is queued after the first load has used the empty one, so only the
		// tab-3 query receives the coupon that was taken down.
		backend.reply("getMyCoupon", 0, "", "[{\"cid\":8,\"tp\":\"free\",\"disMoney\":30,\"st\":3,\"eTime\":1700000000000}]", null);
		TestSupport.touch(mine.findViewById(R.id.tv_tab3));
		TestSupport.until(() -> backend.requests("getMyCoupon").size() == 2);
		// The tab-3 query sends st 3 in its body.
		assertEquals(3, new JSONObject(backend.last("getMyCoupon").body()).getInt("st"));
		ListView taken = (ListView) mine.findViewById(R.id.listView3);
		// The row is recognised by its disMoney text, 30.
		TestSupport.until(() -> TestSupport.rows(taken).getCount() == 1 && TestSupport.withText(taken, "30") != null);
		assertTrue(taken.isShown());
	}

	/** A touch on a coupon opens its details; its receive and use bars grow to their rates. */
	@Test
	public void aCouponsDetailsGrowItsBars() {
		backend.reply("getMyCoupon", 0, "", "[{\"cid\":8,\"shopId\":5,\"tp\":\"minCost\",\"minCost\":100,\"disMoney\":20,\"st\":2,"
				+ "\"eTime\":1700000000000}]", null);
		// getRate 40 and useRate 50 set the two bar lengths. The wait expects the receive bar to
		// exceed 100 px and the use bar to be wider still, in line with 50 being more than 40.
		backend.reply("getCouponInfo", 0, "", "{\"cid\":8,\"shopId\":5,\"tp\":\"minCost\",\"minCost\":100,\"disMoney\":20,\"st\":2,"
				+ "\"num\":50,\"sent\":20,\"getRate\":40,\"used\":10,\"useRate\":50}", null);
		MineCoupons mine = Robolectric.buildActivity(MineCoupons.class).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.listView1);
		TestSupport.until(() -> TestSupport.withText(list, "20") != null);
		TestSupport.touch(TestSupport.withText(list, "20"));
		CouponsDetails details = TestSupport.follow(mine, CouponsDetails.class);
		TestSupport.until(() -> backend.last("getCouponInfo") != null);
		assertTrue(backend.last("getCouponInfo").body().contains("\"cid\":8"));
		View received = details.findViewById(R.id.v_line1), used = details.findViewById(R.id.v_line2);
		TestSupport.until(() -> {
			// Advances the main looper 100 ms on each poll so the bar animation can progress.
			// until keeps polling until both widths qualify.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return received.getWidth() > 100 && used.getWidth() > received.getWidth();
		});
		// The share button reveals layout_share.
		TestSupport.touch(details.findViewById(R.id.btn_share));
		assertTrue(details.findViewById(R.id.layout_share).isShown());
	}
}
