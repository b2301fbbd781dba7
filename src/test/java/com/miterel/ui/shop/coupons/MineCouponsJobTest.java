package com.miterel.ui.shop.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 我的优惠券（商户）：新建优惠券，填好金额、份数和日期后提交，回到列表重取 */
@RunWith(RobolectricTestRunner.class)
public class MineCouponsJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.user(7).setShopId(5);
	}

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
		type(setUp, R.id.edit1, "20");
		type(setUp, R.id.edit2, "100");
		type(setUp, R.id.edit3, "50");
		type(setUp, R.id.tv_endtime, "2030-01-31");
		setUp.findViewById(R.id.btn_ok).performClick();
		TestSupport.until(setUp::isFinishing);
		String body = backend.last("saveNewCoupon").body();
		assertTrue(body, body.contains("\"tp\":\"minCost\"") && body.contains("\"disMoney\":20")
				&& body.contains("\"minCost\":100") && body.contains("\"num\":50") && body.contains("\"shopId\":5"));

		shadowOf(mine).receiveResult(create, Activity.RESULT_OK, null);
		TestSupport.until(() -> backend.requests("getMyCoupon").size() == 2);
	}

	@Test
	public void anEndedCouponOffersNoTakeDown() {
		backend.reply("getMyCoupon", 0, "", "[{\"cid\":3,\"tp\":\"free\",\"disMoney\":20,\"st\":5,\"eTime\":1700000000000}]", null);
		MineCoupons mine = Robolectric.buildActivity(MineCoupons.class).setup().get();
		TestSupport.until(() -> mine.findViewById(R.id.coupons_stop) != null);
		assertEquals("20", ((TextView) mine.findViewById(R.id.coupons_disMoney)).getText().toString());
		assertFalse(mine.findViewById(R.id.coupons_stop).isShown());
	}

	@Test
	public void aMinCostCouponNeedsItsMinimumButAFreeOneDoesNot() {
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
}
