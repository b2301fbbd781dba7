/*
 * Checks claiming a coupon from a shop's coupon list. Both replies are queued before the screen
 * starts, and the list requests getCoupons with the shopId taken from the intent extra. Clicking a
 * row's receive button sends getCoupon with that row's cid, toasts the success text and requests
 * the list again. The test detects the reload by the getCoupons request count reaching 2, not by
 * the rows.
 */
package com.miterel.ui.shop.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;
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

/** 领取优惠券：店铺详情进入优惠活动列表，点“领取”领到后列表从头重取 */
@RunWith(RobolectricTestRunner.class)
public class CouponsReceiveJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.user(7);
	}

	@Test
	public void receivesACouponAndReloadsTheList() {
		backend.reply("getCoupons", 0, "", "[{\"cid\":31,\"shopId\":5,\"tp\":\"minCost\",\"minCost\":100,\"disMoney\":20,\"st\":2,\"eTime\":1900000000000}]", null);
		backend.reply("getCoupon", 0, "", null, null);
		CouponsReceiveOther screen = Robolectric.buildActivity(CouponsReceiveOther.class,
				new android.content.Intent().putExtra("shopId", 5)).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listView);
		TestSupport.until(() -> TestSupport.rows(list).getCount() == 1);
		assertTrue(backend.last("getCoupons").body().contains("\"shopId\":5"));

		ListAdapter rows = TestSupport.rows(list);
		// Builds row 0 from the adapter so its receive button can be clicked directly.
		TextView receive = (TextView) rows.getView(0, null, list).findViewById(R.id.coupons_receive);
		assertEquals(screen.getString(R.string.coupons_receive), receive.getText().toString());
		receive.performClick();
		TestSupport.until(() -> backend.requests("getCoupons").size() == 2);
		// The claim request carries cid 31 from the listed coupon.
		assertTrue(backend.last("getCoupon").body().contains("\"cid\":31"));
		assertEquals(screen.getString(R.string.coupons_receive_success), ShadowToast.getTextOfLatestToast());
	}
}
