/*
 * Covers the shop's service management: the service list for shop 9, the detail screen a row
 * opens, adding staff to a service, the add-service form's camera failure, and editing a service
 * without losing its staff. openAddMember carries the shared path: it answers the list and member
 * calls, waits for the one service row, checks that a row tap opens the detail for sskid 21, then
 * taps the row's add-member button and builds that screen from the started intent. The member
 * screen it returns lists two members, uid 8 then uid 10.
 */
package com.miterel.ui.shop.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.mode.KYShopService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 店铺服务管理：服务列表，给还没有服务人员的服务添加店员，打开服务详情 */
@RunWith(RobolectricTestRunner.class)
public class ShopServiceListJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		// Shop id 9 is the shop the service list request must name, as checked in openAddMember.
		TestSupport.user(7).setShopId(9);
	}

	private AddMemberForServiceActivity openAddMember() {
		// One service, sskid 21, at unit 50.
		backend.reply("shopGetServiceList", 0, "", "[{\"sskid\":21,\"skid\":3,\"skill\":\"理发\",\"price\":{\"unit\":50,\"type\":2}}]", null);
		backend.reply("shopGetMemberList", 0, "", "[{\"uid\":8,\"nickname\":\"小刘\",\"levels\":{\"rep\":4}},{\"uid\":10,\"nickname\":\"小赵\",\"levels\":{\"rep\":0}}]", null);
		ShopServiceListActivity services = Robolectric.buildActivity(ShopServiceListActivity.class).setup().get();
		ListView list = (ListView) services.findViewById(R.id.listView);
		// Also waits for the list to be visible, not only filled.
		TestSupport.until(() -> TestSupport.rows(list).getCount() == 1 && list.getVisibility() == View.VISIBLE);
		assertTrue(backend.last("shopGetServiceList").body().contains("\"shopId\":9"));

		// Row 0 of the list is the pull-to-refresh header: the first service sits at 1.
		list.performItemClick(null, 1, 1);
		// getNextStartedActivity takes the intent off the recorded queue, so the add-member start
		// below is the next one read.
		Intent detail = shadowOf(services).getNextStartedActivity();
		assertEquals(MyShopServiceDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(21, ((KYShopService) detail.getSerializableExtra("shopService")).getSskid());

		// Inside the adapter the service is row 0; the header only shifts list positions.
		TestSupport.rows(list).getView(0, null, list).findViewById(R.id.tv_addMember).performClick();
		Intent add = shadowOf(services).getNextStartedActivity();
		AddMemberForServiceActivity members = Robolectric.buildActivity(AddMemberForServiceActivity.class, add).setup().get();
		ListView memberList = (ListView) members.findViewById(R.id.listView);
		// The adapter is null until the member list arrives, so it is checked before its count.
		TestSupport.until(() -> memberList.getAdapter() != null && memberList.getAdapter().getCount() == 2);
		return members;
	}

	@Test
	public void addsStaffToAService() {
		// Answer for the staff change, set before the screen opens so it is ready when sure is
		// pressed.
		backend.reply("shopServiceChangeMember", 0, "", "{}", null);
		AddMemberForServiceActivity members = openAddMember();
		((ListView) members.findViewById(R.id.listView)).performItemClick(null, 1, 1);
		members.findViewById(R.id.btn_sure).performClick();
		TestSupport.until(members::isFinishing);
		// tip1 is the toast shown as the screen finishes after the change.
		assertEquals(members.getString(R.string.AddMemberForServiceActivity_tip1), ShadowToast.getTextOfLatestToast());
		String body = backend.last("shopServiceChangeMember").body();
		assertTrue(body, body.contains("\"sskid\":21") && body.contains("\"employees\":[10]"));
	}

	@Test
	public void nobodyCheckedSendsNothing() {
		AddMemberForServiceActivity members = openAddMember();
		// Nobody was checked, so sure gives tip2 and no change request goes out.
		members.findViewById(R.id.btn_sure).performClick();
		assertEquals(members.getString(R.string.AddMemberForServiceActivity_tip2), ShadowToast.getTextOfLatestToast());
		assertTrue(backend.requests("shopServiceChangeMember").isEmpty());
	}

	/** No camera can be started for a service photo: the user is told, not left with nothing happening. */
	@Test
	public void aCameraThatCannotStartIsReported() {
		AddServiceActivity add = Robolectric.buildActivity(AddServiceActivity.class).setup().get();
		TestSupport.takeWorkPhotoWithNoCamera(add);
		assertEquals(add.getString(R.string.PersonalHomepage_tip7), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editingAServiceKeepsItsStaff() {
		// The list row and the info both use sskid 21, and the info's users hold uid 10, the staff
		// that must survive the edit.
		backend.reply("shopGetServiceList", 0, "", "[{\"sskid\":21,\"skill\":\"理发\",\"price\":{\"unit\":50,\"type\":2}}]", null);
		backend.reply("shopGetServiceInfo", 0, "", "{\"sskid\":21,\"skill\":\"理发\",\"intro\":\"剪短\",\"price\":{\"unit\":50,\"type\":2},"
				+ "\"works\":[{\"s\":\"s.jpg\",\"l\":\"l.jpg\"}],\"users\":[{\"uid\":10,\"nickname\":\"小赵\"}]}", null);
		// The member list offers uid 8 and uid 10; only 10 was on the service.
		backend.reply("shopGetMemberList", 0, "", "[{\"uid\":8,\"nickname\":\"小刘\"},{\"uid\":10,\"nickname\":\"小赵\"}]", null);
		backend.reply("shopSaveService", 0, "", "{\"sskid\":21}", null);
		ShopServiceListActivity services = Robolectric.buildActivity(ShopServiceListActivity.class).setup().get();
		ListView list = (ListView) services.findViewById(R.id.listView);
		TestSupport.until(() -> TestSupport.rows(list).getCount() == 1);
		list.performItemClick(null, 1, 1);
		MyShopServiceDetailActivity detail = TestSupport.follow(services, MyShopServiceDetailActivity.class);
		TestSupport.until(() -> backend.last("shopGetServiceInfo") != null && TestSupport.settled());

		// The edit entry is found by its text in the detail's window.
		TestSupport.touch(TestSupport.withText(detail.getWindow().getDecorView(), detail.getString(R.string.ShopBtn_editService)));
		AddServiceActivity edit = TestSupport.follow(detail, AddServiceActivity.class);
		TestSupport.until(TestSupport::settled);
		// Posted with nothing changed: the body must still carry sskid 21 and employees [10], the
		// staff from the info answer.
		edit.findViewById(R.id.btn_post).performClick();
		TestSupport.until(() -> backend.last("shopSaveService") != null);
		String body = backend.last("shopSaveService").body();
		assertTrue(body, body.contains("\"sskid\":21") && body.contains("\"employees\":[10]"));
	}
}
