/*
 * Covers the customer and shop-post screens. CustomerManagementActivity shows fans from
 * shopGetFavList and, on its second tab, recent buyers from shopGetRecentInvitList.
 * ShopDynamicActivity shows getSkills results and starts PostMyDynamic. The shop id 9 set on the
 * current user in setUp is what every request body must carry. Lists load asynchronously, so each
 * check first polls with TestSupport.until.
 */
package com.miterel.ui.shop.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.ui.dynamic.PostMyDynamic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

/** 顾客与店铺动态：收藏店铺的顾客、最近下单的顾客；店铺动态与发布入口 */
@RunWith(RobolectricTestRunner.class)
public class CustomerManagementJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		// Every request body check below looks for this shop id, 9.
		TestSupport.user(7).setShopId(9);
	}

	@Test
	public void listsFansThenRecentCustomers() {
		backend.reply("shopGetFavList", 0, "", "[{\"uid\":8,\"nickname\":\"小刘\",\"sex\":\"男\",\"age\":20}]", null);
		backend.reply("shopGetRecentInvitList", 0, "", "[]", null);
		CustomerManagementActivity customers = Robolectric.buildActivity(CustomerManagementActivity.class).setup().get();
		ListView list = (ListView) customers.findViewById(R.id.listView);
		// One fan in the answer must give exactly one row.
		TestSupport.until(() -> TestSupport.rows(list).getCount() == 1);
		assertTrue(backend.last("shopGetFavList").body().contains("\"shopId\":9"));

		// The second tab's first page is empty: the empty tip takes the list's place.
		customers.findViewById(R.id.tv_item2).performClick();
		View empty = customers.findViewById(R.id.layout_emptyTip);
		// The empty tip appears only after the second tab's request returns, so this polls for it.
		TestSupport.until(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
		assertTrue(backend.last("shopGetRecentInvitList").body().contains("\"shopId\":9"));
	}

	/** A full page of fans scrolled to its end asks for the fans before its last one. */
	@Test
	public void aFullPageOfFansScrolledToItsEndAsksForTheNextPage() {
		// Builds ten fans, newest first. For i from 1 to 10, uid is 10+i and time is 1000-i, so
		// the last fan, i=10, has uid 20 and time 990.
		StringBuilder fans = new StringBuilder();
		for (int i = 1; i <= 10; i++) {
			fans.append(i > 1 ? "," : "").append("{\"uid\":").append(10 + i).append(",\"nickname\":\"顾客").append(i)
					.append("\",\"sex\":\"男\",\"age\":20,\"time\":").append(1000 - i).append("}");
		}
		backend.reply("shopGetFavList", 0, "", "[" + fans + "]", null);
		CustomerManagementActivity customers = Robolectric.buildActivity(CustomerManagementActivity.class).setup().get();
		ListView list = (ListView) customers.findViewById(R.id.listView);
		TestSupport.until(() -> TestSupport.rows(list).getCount() == 10);

		// Ten rows make a full page. scrollUntil keeps scrolling to the end until a second
		// shopGetFavList request is recorded.
		TestSupport.scrollUntil(list, () -> backend.requests("shopGetFavList").size() >= 2);
		String body = backend.requests("shopGetFavList").get(1).body();
		// The second page is asked for by time, using 990, the time of the last fan shown, as its
		// cursor.
		assertTrue(body, body.contains("\"time\":990"));
		// The same ten-fan answer also serves the second request. Reaching at least 20 rows shows
		// the page is appended to the list rather than replacing it.
		TestSupport.until(() -> TestSupport.rows(list).getCount() >= 20);
	}

	@Test
	public void shopDynamicsListAndPostEntry() {
		backend.reply("getSkills", 0, "", "[]", null);
		ShopDynamicActivity dynamics = Robolectric.buildActivity(ShopDynamicActivity.class).setup().get();
		View list = dynamics.findViewById(R.id.listView);
		// An empty getSkills answer hides the list and shows layout_emptyTip, the same swap the
		// customer tabs make.
		TestSupport.until(() -> list.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, dynamics.findViewById(R.id.layout_emptyTip).getVisibility());
		String body = backend.last("getSkills").body();
		// Either key is accepted, so the check holds whether the shop id is sent as shopId or as
		// selUid.
		assertTrue(body, body.contains("\"shopId\":9") || body.contains("\"selUid\":9"));

		// The post button opens PostMyDynamic at once, with no request made first.
		dynamics.findViewById(R.id.btn_post).performClick();
		Intent post = shadowOf(dynamics).getNextStartedActivity();
		assertEquals(PostMyDynamic.class.getName(), post.getComponent().getClassName());
	}
}
