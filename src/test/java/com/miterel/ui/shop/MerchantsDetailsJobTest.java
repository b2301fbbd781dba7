/*
 * Opens MerchantsDetails for shop 3 with user 7 set and waits until the profile answer fills the
 * title. It then checks, in order on the same screen, the favourite toggle, the dial button and
 * the share button. The favourite steps depend on shared state: the profile's bFav decides the
 * first tap, and each shopMarkFavShop answer sets bFav, which decides whether the next tap marks
 * or unmarks.
 */
package com.miterel.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

/** 商户详情：看店铺，收藏与取消收藏，打电话，分享 */
@RunWith(RobolectricTestRunner.class)
public class MerchantsDetailsJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.user(7);
	}

	@Test
	public void viewsAShopFollowsItCallsAndShares() {
		// Because bFav is false in the profile, the first tap on collection sends mark 1.
		backend.reply("shopGetProfile", 0, "", "{\"shopId\":3,\"name\":\"小店\",\"phone\":\"13800000000\",\"bFav\":false,"
				+ "\"logo\":{\"L\":\"\",\"S\":\"\"},\"bgImg\":{\"L\":\"\",\"S\":\"\"}}", null);
		MerchantsDetails details = Robolectric.buildActivity(MerchantsDetails.class,
				new Intent().putExtra("shopId", 3)).setup().get();
		TextView title = (TextView) details.findViewById(R.id.tv_shopTitle);
		TestSupport.until(() -> "小店".contentEquals(title.getText()));
		assertTrue(backend.last("shopGetProfile").body().contains("\"shopId\":3"));

		// Not yet a favourite: the first tap marks it (1), the server's answer makes the next tap unmark it (2).
		backend.reply("shopMarkFavShop", 0, "", "{\"bFav\":1}", null);
		View collection = details.findViewById(R.id.collection);
		collection.performClick();
		TestSupport.until(() -> backend.last("shopMarkFavShop") != null);
		assertTrue(backend.last("shopMarkFavShop").body().contains("\"mark\":1"));
		// The second tap is retried inside until, because the first answer may not be applied yet;
		// the loop ends once a later request carries mark 2.
		TestSupport.until(() -> {
			collection.performClick();
			return backend.requests("shopMarkFavShop").size() > 1
					&& backend.last("shopMarkFavShop").body().contains("\"mark\":2");
		});

		details.findViewById(R.id.iv_signInvite).performClick();
		// iv_signInvite starts ACTION_DIAL with the shop's phone as a tel: Uri.
		Intent dial = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000000", dial.getDataString());

		details.findViewById(R.id.share).performClick();
		// Tapping share makes layout_share visible.
		assertEquals(View.VISIBLE, details.findViewById(R.id.layout_share).getVisibility());
	}
}
