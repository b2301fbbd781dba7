/*
 * Robolectric tests for the favourite skills and favourite shops lists reached from
 * ContactsActivity. favs produces skill pages with rising time values, and firstRow waits for a
 * given number of data rows, ignoring header and footer, then builds the first one from the
 * adapter. The shop row depends on the static MineFrame.isShowShop, which one test sets and the
 * After method clears. Paging is tested with a full page of 20: the "more" request carries the
 * last item's time, and an empty later page leaves the list visible and only changes the footer
 * text.
 */
package com.miterel.ui.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.base.KYListItemLayout;
import com.miterel.ui.from.menu.ContactsActivity;
import com.miterel.ui.page.MineFrame;
import com.miterel.ui.shop.MerchantsDetails;
import com.miterel.ui.skill.SkillDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

/** 我的收藏：从联系人进入收藏的技能和收藏的店铺，点开详情 */
@RunWith(RobolectricTestRunner.class)
public class MyFavoritesJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.user(7);
	}

	@After
	public void noShop() {
		// isShowShop is static and outlives the test, and theShopRowShowsOnlyForShopOwners needs
		// it false.
		MineFrame.isShowShop = false;
	}

	/**
	 * Builds count favourites with skid 9+i and time firstTime+i, all from uid 8; favs(20, 100)
	 * gives skids 9 to 28 and times 100 to 119.
	 */
	private static String favs(int count, long firstTime) {
		StringBuilder s = new StringBuilder("[");
		for (int i = 0; i < count; i++) {
			s.append(i == 0 ? "" : ",").append("{\"skid\":").append(9 + i).append(",\"skill\":\"羽毛球\",\"time\":")
					.append(firstTime + i).append(",\"user\":{\"uid\":8,\"nickname\":\"阿羽\",\"sex\":\"男\"}}");
		}
		return s.append("]").toString();
	}

	/** Waits until the list holds the given number of data rows, and gives the first one. */
	private static View firstRow(ListView list, int rows) {
		// getCount includes header and footer views, so the expected total is their count plus the
		// data rows.
		TestSupport.until(() -> list.getCount() == list.getHeaderViewsCount() + rows + list.getFooterViewsCount());
		// Asking the adapter for the view just after the headers builds the first data row
		// directly, without laying out the list.
		return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
	}

	@Test
	public void opensMyFavouriteSkillsAndShopsFromContacts() {
		// Set before ContactsActivity is built, because that screen decides whether to show the
		// shop row.
		MineFrame.isShowShop = true;
		backend.reply("getMyFavSkill", 0, "", favs(1, 100), null);
		backend.reply("getMyFavShops", 0, "", "[{\"shopId\":31,\"name\":\"羽毛球馆\",\"sellCnt\":12,\"time\":5}]", null);
		ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();

		contacts.findViewById(R.id.layout_fav).performClick();
		MyFavoriteSkill skills = TestSupport.follow(contacts, MyFavoriteSkill.class);
		ListView list = (ListView) skills.findViewById(R.id.listView);
		KYListItemLayout row = (KYListItemLayout) firstRow(list, 1);
		assertEquals("羽毛球", row.neightbor_skill.getText().toString());
		assertEquals("阿羽", row.neightbor_name.getText().toString());
		assertTrue(backend.last("getMyFavSkill").body().contains("\"uid\":7"));
		// The click position is offset by the headers so it lands on the first favourite, skid 9.
		list.performItemClick(row, list.getHeaderViewsCount(), 0);
		Intent detail = shadowOf(skills).getNextStartedActivity();
		assertEquals(SkillDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(9, detail.getIntExtra("skid", 0));
		assertTrue(detail.getBooleanExtra("isFromMyFavList", false));

		contacts.findViewById(R.id.layout_favShop).performClick();
		MyFavShopActivity shops = TestSupport.follow(contacts, MyFavShopActivity.class);
		ListView shopList = (ListView) shops.findViewById(R.id.listView);
		View shop = firstRow(shopList, 1);
		assertEquals("羽毛球馆", ((TextView) shop.findViewById(R.id.tv_shopName)).getText().toString());
		assertEquals(shops.getString(R.string.MyFavShopActivity_item1) + 12 + shops.getString(R.string.single),
				((TextView) shop.findViewById(R.id.tv_sellCnt)).getText().toString());
		shopList.performItemClick(shop, shopList.getHeaderViewsCount(), 0);
		Intent merchant = shadowOf(shops).getNextStartedActivity();
		assertEquals(MerchantsDetails.class.getName(), merchant.getComponent().getClassName());
		assertEquals(31, merchant.getIntExtra("shopId", 0));
	}

	@Test
	public void theShopRowShowsOnlyForShopOwners() {
		ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
		// With isShowShop false the favourite-shops row is hidden entirely.
		assertEquals(View.GONE, contacts.findViewById(R.id.layout_favShop).getVisibility());
	}

	@Test
	public void aFullPageOffersMoreFromTheLastTimeAndAnEmptyLaterPageKeepsTheList() {
		backend.reply("getMyFavSkill", 0, "", favs(20, 100), null);
		MyFavoriteSkill skills = Robolectric.buildActivity(MyFavoriteSkill.class).setup().get();
		ListView list = (ListView) skills.findViewById(R.id.listView);
		// 20 favourites count as a full page, so the footer offers str_more.
		firstRow(list, 20);
		View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
		TextView more = (TextView) footer.findViewById(R.id.more_text);
		assertEquals(skills.getString(R.string.str_more), more.getText().toString());

		backend.reply("getMyFavSkill", 0, "", "[]", null);
		// The "more" request must start after the last item shown, whose time is 100 + 19 = 119.
		footer.findViewById(R.id.more_button_layout).performClick();
		TestSupport.until(() -> skills.getString(R.string.str_not_more_content).equals(more.getText().toString()));
		String body = backend.last("getMyFavSkill").body();
		assertTrue(body, body.contains("\"time\":119"));
		// The empty later page changes only the footer to str_not_more_content; the loaded rows
		// stay and the empty tip remains hidden.
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, skills.findViewById(R.id.layout_emptyTip).getVisibility());
	}

	@Test
	public void anEmptyFirstPageShowsTheEmptyTip() {
		backend.reply("getMyFavShops", 0, "", "[]", null);
		MyFavShopActivity shops = Robolectric.buildActivity(MyFavShopActivity.class).setup().get();
		// Only an empty first page swaps the list for layout_emptyTip.
		TestSupport.until(() -> shops.findViewById(R.id.listView).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, shops.findViewById(R.id.layout_emptyTip).getVisibility());
	}
}
