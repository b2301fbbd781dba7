/*
 * Drives the customer side of group buying: a group's detail screen, launching a group, paying for
 * it from the balance, a shop's group list, the shop's address on the map, and deleting one of the
 * user's own groups. Each test first tells the backend how to answer the calls the screen will
 * make, then builds the screen, waits for those answers to show, acts on the views, and checks the
 * next screen's intent or the request bodies the backend recorded. Screens are chained by giving
 * the intent one screen started to a freshly built activity, so the next screen runs on exactly
 * what the previous one passed.
 */
package com.miterel.ui.shop.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.mode.KYShopGroup;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

/** 拼团：商户的团购列表进入团购详情，往下翻到发起拼团，进入支付页，余额够就付款，转到我的拼团详情；我的拼团的删除列表里选一个删除 */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyJobTest {

	/**
	 * Started in setUp; last(name) gives the most recent request for a call name, and the tests
	 * search its body for JSON fragments.
	 */
	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		// Makes user 7 the current user before any screen is built.
		TestSupport.user(7);
	}

	@Test
	public void launchesAGroupAndPaysFromTheBalance() {
		// The group in the intent has the same id, shop, status, price and needed count as the
		// shopGetGroupOnInfo answer below, so both sources describe one group.
		KYShopGroup group = new KYShopGroup();
		group.setGroupId(40);
		group.setShopId(5);
		group.setSt(2);
		group.setgPrice(50);
		group.setNeedCnt(3);
		// The answer holds one work picture and one image, and the test waits for exactly one
		// child in the images container.
		backend.reply("shopGetGroupOnInfo", 0, "", "{\"groupId\":40,\"shopId\":5,\"st\":2,\"gPrice\":50,\"needCnt\":3,"
				+ "\"shopService\":{\"works\":[{\"S\":\"/s/w.jpg\",\"L\":\"/l/w.jpg\"}]},\"images\":[{\"L\":\"/l/i.jpg\"}]}", null);
		// uGId 77 is the launched group's id; the pay step later expects it in the prepay request
		// and in the intent to the group-on detail screen.
		backend.reply("userLaunchGroup", 0, "", "{\"uGId\":77,\"st\":1}", null);
		GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class,
				new Intent().putExtra("shopGroup", group)).setup().get();
		ViewGroup images = (ViewGroup) detail.findViewById(R.id.layout_images_content);
		// Waiting for the single image row makes sure the info answer has been applied before the
		// launch button is pressed.
		TestSupport.until(() -> images.getChildCount() == 1);
		detail.findViewById(R.id.btn_pinNum).performClick();
		// next gives the intent the detail screen started; it is replayed into a freshly built
		// PayGroupActivity below.
		Intent pay = TestSupport.next(detail, PayGroupActivity.class);
		assertTrue(backend.last("userLaunchGroup").body().contains("\"groupId\":40"));

		// A balance of 80 covers the price of 50 carried from the launch, so pressing the button
		// pays from the balance.
		backend.reply("getCashbox", 0, "", "{\"cash\":80}", null);
		backend.reply("userPrepayGroupOn", 0, "", null, null);
		PayGroupActivity payScreen = Robolectric.buildActivity(PayGroupActivity.class, pay).setup().get();
		TextView button = (TextView) payScreen.findViewById(R.id.btn_pay);
		// The button holds the pay text from the start: wait for the balance instead.
		TextView cash = (TextView) payScreen.findViewById(R.id.tv_cash);
		// The balance shows with two decimals, so 80 becomes "80.00" followed by the currency
		// string; matching that text shows the getCashbox answer is in.
		TestSupport.until(() -> ("80.00" + payScreen.getString(R.string.yuan)).contentEquals(cash.getText()));
		assertEquals(payScreen.getString(R.string.PayPintuanActivity_btn1), button.getText().toString());
		// The price shows without decimals: gPrice 50 becomes "50" plus the currency string.
		assertEquals("50" + payScreen.getString(R.string.yuan), ((TextView) payScreen.findViewById(R.id.tv_pay)).getText().toString());
		button.performClick();
		// Paying opens the group-on detail screen for uGId 77, the id userLaunchGroup answered.
		assertEquals(77, TestSupport.next(payScreen, GroupOnDetailActivity.class).getIntExtra("uGId", 0));
		assertTrue(backend.last("userPrepayGroupOn").body().contains("77"));
	}

	@Test
	public void aShopsGroupsShowWithOrWithoutPicturesAndOpenTheirDetail() {
		// Two groups for shop 5: the first has a skill and a work picture, the second only a
		// skill, so a row without pictures is exercised too.
		backend.reply("shopGetGroupOnList", 0, "", "[{\"groupId\":40,\"shopId\":5,\"st\":2,\"gPrice\":50,\"needCnt\":3,"
				+ "\"shopService\":{\"skill\":\"洗车\",\"works\":[{\"S\":\"/s/w.jpg\",\"L\":\"/l/w.jpg\"}]}},"
				+ "{\"groupId\":41,\"shopId\":5,\"st\":2,\"gPrice\":60,\"needCnt\":2,\"shopService\":{\"skill\":\"打蜡\"}}]", null);
		ShopGroupListActivity list = Robolectric.buildActivity(ShopGroupListActivity.class,
				new Intent().putExtra("shopId", 5)).setup().get();
		ListView groups = (ListView) list.findViewById(R.id.listView);
		// Two adapter rows mean the list answer has been shown.
		TestSupport.until(() -> TestSupport.rows(groups).getCount() == 2);
		assertTrue(backend.last("shopGetGroupOnList").body().contains("\"shopId\":5"));
		// Adapter position 1 is the second group, 41, whose skill text is checked on its row.
		View row = TestSupport.rows(groups).getView(1, null, groups);
		assertEquals("打蜡", ((TextView) row.findViewById(R.id.tv_skill)).getText().toString());
		// The ListView counts header views before the adapter's rows, so the second group's list
		// position is the header count plus one.
		groups.performItemClick(row, groups.getHeaderViewsCount() + 1, 0);
		Intent detail = TestSupport.next(list, GroupDetailActivity.class);
		// The detail intent carries the tapped group, 41, not the first one.
		assertEquals(41, ((KYShopGroup) detail.getSerializableExtra("shopGroup")).getGroupId());
	}

	@Test
	public void launchesAnotherShopsGroupByTouchBelowItsDetails() {
		// One JSON string serves as both the single list entry and the info answer, so list and
		// detail agree on group 41.
		String group = "{\"groupId\":41,\"shopId\":5,\"st\":2,\"gPrice\":60,\"needCnt\":2,\"shopService\":{\"skill\":\"打蜡\"}}";
		backend.reply("shopGetGroupOnList", 0, "", "[" + group + "]", null);
		backend.reply("shopGetGroupOnInfo", 0, "", group, null);
		backend.reply("userLaunchGroup", 0, "", "{\"uGId\":78,\"st\":1}", null);
		ShopGroupListActivity list = Robolectric.buildActivity(ShopGroupListActivity.class,
				new Intent().putExtra("shopId", 5)).setup().get();
		ListView groups = (ListView) list.findViewById(R.id.listView);
		TestSupport.until(() -> TestSupport.rows(groups).getCount() == 1);
		// The skill text is scrolled to and touched, so the row opens through a touch on its
		// visible view instead of performItemClick.
		TestSupport.touch(TestSupport.scrollTo(groups, R.id.tv_skill));
		GroupDetailActivity detail = TestSupport.follow(list, GroupDetailActivity.class);
		// Waits until the info request has gone out and the screen has settled before scrolling
		// over the filled-in detail.
		TestSupport.until(() -> backend.last("shopGetGroupOnInfo") != null && TestSupport.settled());

		// The launch entry titled with the start-group string sits below the details, so
		// scrollToText swipes to it before the touch.
		TestSupport.touch(scrollToText(detail, detail.getString(R.string.StartPintuanActivity_title)));
		TestSupport.until(() -> backend.last("userLaunchGroup") != null);
		assertTrue(backend.last("userLaunchGroup").body().contains("\"groupId\":41"));
	}

	/** A touch on the shop's address opens the map at the shop's place. */
	@Test
	public void theShopAddressOpensTheMapAtTheShop() {
		KYShopGroup group = new KYShopGroup();
		group.setGroupId(40);
		// The shop's place arrives as strings, lat "31.5" and lon "121.25"; the map intent must
		// hold them as doubles.
		backend.reply("shopGetGroupOnInfo", 0, "", "{\"groupId\":40,\"shopId\":5,\"st\":2,\"gPrice\":50,\"needCnt\":3,"
				+ "\"shopInfo\":{\"shopId\":5,\"name\":\"小店\",\"locAddr\":\"中山路\",\"loc\":{\"lat\":\"31.5\",\"lon\":\"121.25\"}}}", null);
		GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class,
				new Intent().putExtra("shopGroup", group)).setup().get();
		TestSupport.until(() -> backend.last("shopGetGroupOnInfo") != null && TestSupport.settled());
		TestSupport.touch(TestSupport.scrollTo(detail, R.id.tv_shopAddr));
		Intent map = TestSupport.next(detail, com.miterel.ui.shop.open.MapMarkerActivity.class);
		// Delta 0: the parsed values must equal 31.5 and 121.25 exactly, and both are exact in
		// binary floating point.
		assertEquals(31.5, map.getDoubleExtra("lat", 0), 0);
		assertEquals(121.25, map.getDoubleExtra("lon", 0), 0);
	}

	/** 我的拼团's delete list (what its title button opens): of six groups, a touch on one and on 删除 cancels it. */
	@Test
	public void deletesTheGroupTouchedOfSix() {
		// Builds six entries, uGId 81 to 86 with skills 团购1 to 团购6; i = 2 gives uGId 82 and 团购2,
		// the one touched below.
		StringBuilder groups = new StringBuilder();
		for (int i = 1; i <= 6; i++) {
			// The comma goes before every entry but the first, so the array stays valid JSON.
			groups.append(i > 1 ? "," : "").append("{\"uGId\":").append(80 + i).append(",\"shopService\":{\"skill\":\"团购").append(i).append("\"}}");
		}
		backend.reply("getMyGroupOnList", 0, "", "[" + groups + "]", null);
		backend.reply("userCancelGroupOn", 0, "", null, null);
		DeleteGroupListActivity screen = Robolectric.buildActivity(DeleteGroupListActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listView);
		TestSupport.until(() -> TestSupport.rows(list).getCount() == 6 && TestSupport.settled());
		TestSupport.touch(TestSupport.withText(list, "团购2"));
		// The delete button is looked up by its text anywhere in the content view, since it is not
		// inside the list.
		TestSupport.touch(TestSupport.withText(screen.findViewById(android.R.id.content), screen.getString(R.string.delete)));
		// The list drops from six rows to five once the cancel call has been answered.
		TestSupport.until(() -> TestSupport.rows(list).getCount() == 5);
		String body = backend.last("userCancelGroupOn").body();
		// 82 is the uGId built for 团购2 in the loop above.
		assertTrue(body, body.contains("\"uGId\":82"));
	}

	/**
	 * Swipes the screen's column up until the view showing this text shows whole, and gives it. After each swipe a
	 * second of frames passes: in each the columns around the view compute their scroll, as a device's frames make
	 * them do (Robolectric draws none), so a fling is over when the finger comes down again.
	 */
	private static View scrollToText(Activity screen, String text) {
		// The decor view is the top of the view tree; the inner loop walks up from the target view
		// and stops there.
		View root = screen.getWindow().getDecorView();
		View view = TestSupport.withText(root, text);
		Rect shown = new Rect();
		TestSupport.scrollUntil(screen.findViewById(android.R.id.content), () -> {
			// 60 frames of 16 ms each, about a second after every swipe.
			for (int frame = 0; frame < 60; frame++) {
				// computeScroll runs on the view and on each ancestor below the decor view, so any
				// scrolling container among them advances its fling.
				for (View around = view; around != root; around = (View) around.getParent()) {
					around.computeScroll();
				}
				// Each frame lets 16 ms pass on the main looper, so posted and timed work runs as
				// it would between real frames.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			}
			// Done only when the view is shown and its visible rectangle is as tall as the view,
			// that is, not cut off at an edge.
			return view.isShown() && view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight();
		});
		return view;
	}
}
