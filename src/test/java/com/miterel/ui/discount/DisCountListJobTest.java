/*
 * Robolectric tests for a merchant's service discounts. The user is given shop id 5 before every
 * test, and each test starts its own backend with the replies it needs. The first test lists one
 * discount, deletes it through the confirm dialog and checks the row disappears and the request
 * names its ids. The second opens the form, picks the second of two services in ServiceSelect,
 * hands that result back by hand, sets a price and the popup's time, and checks that the saved
 * discount names sskid 4.
 */
package com.miterel.ui.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.ui.makewish.ServiceSelect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.BackendStandIn;

/** 服务折扣（商户）：列出折扣，确认后删除一个，该行移除；发布时在两项服务中选定第二项，点它可改选，保存时发出它的 sskid */
@RunWith(RobolectricTestRunner.class)
public class DisCountListJobTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.user(7).setShopId(5);
	}

	@Test
	public void listsDiscountsAndDeletesOne() throws Exception {
		BackendStandIn backend = BackendStandIn.start();
		backend.reply("serviceDiscountList", 0, "", "[{\"discountId\":21,\"sskid\":3,\"skill\":\"按摩\",\"dPrice\":60,\"dst\":1,"
				+ "\"price\":{\"unit\":90,\"type\":1}}]", null);
		// The status switch is answered with null data.
		backend.reply("switchServiceDiscountSt", 0, "", null, null);
		DisCountList screen = Robolectric.buildActivity(DisCountList.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listView);
		TestSupport.until(() -> TestSupport.rows(list).getCount() == 1);
		View row = TestSupport.rows(list).getView(0, null, list);
		assertEquals("按摩", ((TextView) row.findViewById(R.id.tv_skill)).getText().toString());
		// The row for a discount with dst 1 shows the discount_title_item16 status text.
		assertEquals(screen.getString(R.string.discount_title_item16), ((TextView) row.findViewById(R.id.discount_status)).getText().toString());

		row.findViewById(R.id.btn2).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.until(() -> TestSupport.rows(list).getCount() == 0);
		String body = backend.last("switchServiceDiscountSt").body();
		// The delete request names both the discountId and the service's sskid.
		assertTrue(body, body.contains("\"discountId\":21") && body.contains("\"sskid\":3"));
	}

	@Test
	public void choosesTheSecondOfTwoServicesAndSavesItsDiscount() throws Exception {
		BackendStandIn backend = BackendStandIn.start();
		backend.reply("serviceDiscountList", 0, "", "[]", null);
		backend.reply("shopGetServiceList", 0, "", "[{\"sskid\":3,\"skill\":\"按摩\",\"price\":{\"unit\":90,\"type\":1}},"
				+ "{\"sskid\":4,\"skill\":\"足疗\",\"price\":{\"unit\":80,\"type\":1}}]", null);
		backend.reply("setServiceDiscount", 0, "", null, null);
		DisCountList screen = Robolectric.buildActivity(DisCountList.class).setup().get();
		// The screen has to finish loading its discount list before the post button, found by its
		// text, is touched.
		TestSupport.until(() -> backend.last("serviceDiscountList") != null && TestSupport.settled());
		TestSupport.touch(TestSupport.withText(screen.getWindow().getDecorView(), screen.getString(R.string.promos_post)));
		DisCountSetUp setUp = TestSupport.follow(screen, DisCountSetUp.class);
		View form = setUp.getWindow().getDecorView();
		String choose = setUp.getString(R.string.wish_select_service);
		TestSupport.touch(TestSupport.withText(form, choose));

		Intent pick = TestSupport.next(setUp, ServiceSelect.class);
		ServiceSelect select = Robolectric.buildActivity(ServiceSelect.class, pick).setup().get();
		ListView services = (ListView) select.findViewById(R.id.listView);
		TestSupport.until(() -> TestSupport.rows(services).getCount() == 2);
		// The service picker asks shopGetServiceList with from 1.
		assertTrue(backend.last("shopGetServiceList").body().contains("\"from\":1"));
		// scrollTo locates the row whose text is 足疗, the second service, and touches its
		// select_picture view.
		TestSupport.touch(TestSupport.scrollTo(services, "足疗", R.id.select_picture));
		TestSupport.touch(select.findViewById(R.id.next));
		TestSupport.until(select::isFinishing);
		// The picker's result code and intent are passed to the form by hand, so the chosen
		// service reaches DisCountSetUp.
		shadowOf(setUp).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		TestSupport.until(TestSupport::settled);

		// The chosen service shows in place of the choose button; a touch on it opens the picker again.
		TextView name = (TextView) setUp.findViewById(R.id.tv_skillName);
		assertEquals("足疗", name.getText().toString());
		assertFalse(TestSupport.withText(form, choose).isShown());
		TestSupport.touch(name);
		// Only that a second ServiceSelect is started is checked; that intent is not used further.
		TestSupport.next(setUp, ServiceSelect.class);

		((EditText) setUp.findViewById(R.id.et_price)).setText("60");
		TestSupport.touch(setUp.findViewById(R.id.tv_time));
		// Touching the time field opens a popup, and its sure button accepts the time it shows.
		TestSupport.touch(TestSupport.popup().getContentView().findViewById(R.id.btn_datetime_sure));
		TestSupport.touch(TestSupport.withText(setUp.findViewById(android.R.id.content), setUp.getString(R.string.finish)));
		TestSupport.until(() -> backend.last("setServiceDiscount") != null);
		String body = backend.last("setServiceDiscount").body();
		// sskid 4 shows that the second service was saved, not the first one listed.
		assertTrue(body, body.contains("\"sskid\":4") && body.contains("60"));
	}
}
