/*
 * Exercises the shop owner's side of group buying: the owner's list of running groups, taking one
 * down through a confirm dialog, opening a group's detail from a row, and the checks the
 * start-group form makes before creating a group. setUp gives user 7 shop id 5, the shop every
 * listed group here belongs to, so each group is one of the user's own shop. Tests read toasts
 * through ShadowToast and dialogs through ShadowAlertDialog, and check what the backend recorded,
 * or that nothing went out.
 */
package com.miterel.ui.shop.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.mode.KYPrice;
import com.miterel.mode.KYShopGroup;
import com.miterel.mode.KYShopService;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 商户的拼团：列出进行中的拼团，点一行看详情，下架一个；发起拼团前先核对价格与人数 */
@RunWith(RobolectricTestRunner.class)
public class MyShopGroupJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		// user(7) returns the current user, whose shop id is set to 5 to match shopId in every
		// group answer in this class.
		TestSupport.user(7).setShopId(5);
	}

	@Test
	public void takesDownARunningGroup() {
		backend.reply("shopGetGroupOnList", 0, "", "[{\"groupId\":40,\"shopId\":5,\"st\":2,\"gPrice\":50,\"needCnt\":3}]", null);
		backend.reply("shopModGroupOnSt", 0, "", null, null);
		MyShopGroupListActivity screen = Robolectric.buildActivity(MyShopGroupListActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listView);
		TestSupport.until(() -> TestSupport.rows(list).getCount() == 1);

		// The row's btn2 asks through an AlertDialog first; its positive button confirms the
		// take-down.
		TestSupport.rows(list).getView(0, null, list).findViewById(R.id.btn2).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A second list request shows the list reloaded after the status change.
		TestSupport.until(() -> backend.requests("shopGetGroupOnList").size() == 2);
		String body = backend.last("shopModGroupOnSt").body();
		// Both fragments must be present together, so a request for another group or another
		// status fails.
		assertTrue(body, body.contains("\"groupId\":40") && body.contains("\"status\":3"));
		assertEquals(screen.getString(R.string.PintuanListActivity_tip1), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aShopsOwnGroupOffersNoLaunchOrBuy() {
		String group = "{\"groupId\":40,\"shopId\":5,\"st\":2,\"gPrice\":50,\"needCnt\":3}";
		backend.reply("shopGetGroupOnList", 0, "", "[" + group + "]", null);
		backend.reply("shopGetGroupOnInfo", 0, "", group, null);
		MyShopGroupListActivity screen = Robolectric.buildActivity(MyShopGroupListActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listView);
		TestSupport.until(() -> TestSupport.rows(list).getCount() == 1);
		// A null view at the position equal to the header count opens the first adapter row.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		GroupDetailActivity detail = TestSupport.follow(screen, GroupDetailActivity.class);
		TestSupport.until(() -> backend.last("shopGetGroupOnInfo") != null && TestSupport.settled());
		android.view.View root = detail.getWindow().getDecorView();
		// The group's shop is the user's own shop 5, and for it the launch button, the start-group
		// entry and the buy entry are all expected hidden.
		assertFalse(detail.findViewById(R.id.btn_pinNum).isShown());
		assertFalse(TestSupport.withText(root, detail.getString(R.string.StartPintuanActivity_title)).isShown());
		assertFalse(TestSupport.withText(root, detail.getString(R.string.promos_buy)).isShown());
	}

	@Test
	public void aTouchOnAGroupRowOpensItsDetail() {
		backend.reply("shopGetGroupOnList", 0, "", "[{\"groupId\":40,\"shopId\":5,\"st\":2,\"gPrice\":50,\"needCnt\":3,"
				+ "\"shopService\":{\"skill\":\"洗车\"}}]", null);
		MyShopGroupListActivity screen = Robolectric.buildActivity(MyShopGroupListActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listView);
		TestSupport.until(() -> TestSupport.rows(list).getCount() == 1);
		// Touching the visible skill text opens the detail as a row click would.
		TestSupport.touch(TestSupport.scrollTo(list, R.id.tv_skill));
		Intent detail = TestSupport.next(screen, GroupDetailActivity.class);
		assertEquals(40, ((KYShopGroup) detail.getSerializableExtra("shopGroup")).getGroupId());
	}

	@Test
	public void aGroupPriceMustBeBelowTheServicePriceAndNeedsTwoPeople() {
		// Built with no service chosen and all fields empty.
		StartGroupActivity start = Robolectric.buildActivity(StartGroupActivity.class).setup().get();
		// The finish button is found by its text among the children of the price field's parent.
		android.view.View finish = TestSupport.withText((android.view.View) start.findViewById(R.id.et_price).getParent(),
				start.getString(R.string.finish));
		// With nothing chosen or filled in, finish is refused with tip1.
		finish.performClick();
		assertEquals(start.getString(R.string.StartPintuanActivity_tip1), ShadowToast.getTextOfLatestToast());

		// A service with sskid 3 priced at unit 80, keyed by its sskid in the map the chooser
		// returns.
		KYShopService service = new KYShopService();
		service.setSskid(3);
		KYPrice price = new KYPrice();
		price.setUnit(80);
		service.setPrice(price);
		HashMap<Integer, KYShopService> chosen = new HashMap<Integer, KYShopService>();
		chosen.put(3, service);
		// Tapping the service row starts a screen for a result; the test answers it with RESULT_OK
		// and the map, as that screen would.
		start.findViewById(R.id.layout_skill_no).performClick();
		org.robolectric.Shadows.shadowOf(start).receiveResult(
				org.robolectric.Shadows.shadowOf(start).getNextStartedActivityForResult().intent,
				android.app.Activity.RESULT_OK, new Intent().putExtra("shopService", chosen));
		// Runs the main looper so the result is applied before the price is typed.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		((TextView) start.findViewById(R.id.et_price)).setText("80");
		// A price of 80 equals the service price of 80 and is not below it, so tip7 is shown.
		finish.performClick();
		assertEquals(start.getString(R.string.StartPintuanActivity_tip7), ShadowToast.getTextOfLatestToast());
		((TextView) start.findViewById(R.id.et_price)).setText("60");
		((TextView) start.findViewById(R.id.et_people)).setText("1");
		// 60 is now below 80, and the next check, only one person, gives tip4, so a group needs at
		// least two people.
		finish.performClick();
		assertEquals(start.getString(R.string.StartPintuanActivity_tip4), ShadowToast.getTextOfLatestToast());
		// None of the refused presses reached shopCreateGroupOn.
		assertTrue(backend.requests("shopCreateGroupOn").isEmpty());
	}

	/** No camera can be started for the photo: the user is told, not left with nothing happening. */
	@Test
	public void aCameraThatCannotStartIsReported() {
		StartGroupActivity start = Robolectric.buildActivity(StartGroupActivity.class).setup().get();
		TestSupport.takeWorkPhotoWithNoCamera(start);
		assertEquals(start.getString(R.string.PersonalHomepage_tip7), ShadowToast.getTextOfLatestToast());
	}
}
