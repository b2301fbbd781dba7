/*
 * Drives the staff screens. MemberListActivity loads shopGetMemberList for shop 9, and its add
 * button leads through AddMemberTypeActivity to AddMemberPhoneActivity. That screen calls
 * checkPhone, sendSms and shopCheckPhone in turn before starting AddMemberInfoActivity. A member's
 * detail screen asks shopUnbindMumber to unbind them. Format and code checks on the phone run
 * locally, before any request.
 */
package com.miterel.ui.shop.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.miterel.R;
import com.miterel.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 店员管理：看店员列表，按手机号加一名新店员（验证码、核对号码后填资料） */
@RunWith(RobolectricTestRunner.class)
public class MemberListJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		// Shop 9 on the user is what the list and unbind requests must carry.
		TestSupport.user(7).setShopId(9);
	}

	/**
	 * Static, so the backend is passed in. It registers a one-member list and waits until that row
	 * shows and the list is visible. It then taps the add button and the second type choice to
	 * reach the phone screen.
	 */
	private static AddMemberPhoneActivity openAddByPhone(BackendStandIn backend) {
		backend.reply("shopGetMemberList", 0, "", "[{\"uid\":8,\"nickname\":\"小刘\",\"job\":\"理发师\"}]", null);
		MemberListActivity members = Robolectric.buildActivity(MemberListActivity.class,
				new Intent().putExtra("shopId", 9)).setup().get();
		ListView list = (ListView) members.findViewById(R.id.listView);
		TestSupport.until(() -> TestSupport.rows(list).getCount() == 1 && list.getVisibility() == View.VISIBLE);
		assertTrue(backend.last("shopGetMemberList").body().contains("\"shopId\":9"));

		TestSupport.withText(members.getWindow().getDecorView(), members.getString(R.string.ShopBtn_addPerson)).performClick();
		AddMemberTypeActivity type = TestSupport.follow(members, AddMemberTypeActivity.class);
		TestSupport.withText(type.getWindow().getDecorView(), type.getString(R.string.ShopBtn_clickType2)).performClick();
		return TestSupport.follow(type, AddMemberPhoneActivity.class);
	}

	@Test
	public void addsAMemberByPhone() {
		// All three answers are registered up front, because the flow below calls checkPhone,
		// sendSms and shopCheckPhone with no chance to register answers in between.
		backend.reply("checkPhone", 0, "", "{\"phoneSt\":1,\"regToShop\":2}", null);
		backend.reply("sendSms", 0, "", "{\"smsId\":55}", null);
		backend.reply("shopCheckPhone", 0, "", "{\"uid\":20,\"headImg\":\"h.png\",\"nickname\":\"小赵\",\"sex\":\"女\"}", null);
		AddMemberPhoneActivity phone = openAddByPhone(backend);
		((EditText) phone.findViewById(R.id.et_phone)).setText("13900000000");
		phone.findViewById(R.id.btn_getCode).performClick();
		// Requesting the code is asynchronous, so this waits until sendSms is recorded before the
		// code is typed.
		TestSupport.until(() -> backend.last("sendSms") != null);
		((EditText) phone.findViewById(R.id.et_verificationCode)).setText("1234");
		phone.findViewById(R.id.btn_next).performClick();
		// peek leaves the intent in place, so the next line can take it.
		TestSupport.until(() -> shadowOf(phone).peekNextStartedActivity() != null);
		Intent info = shadowOf(phone).getNextStartedActivity();
		assertEquals(AddMemberInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("13900000000", info.getStringExtra("phone"));
		// The typed code is passed on as an int, 1234, beside the phone. isHaveUser must be true
		// when shopCheckPhone answers with a user's uid.
		assertEquals(1234, info.getIntExtra("validNum", 0));
		assertTrue(info.getBooleanExtra("isHaveUser", false));
		// The checkPhone body must mention joinShop.
		assertTrue(backend.last("checkPhone").body().contains("joinShop"));
		String body = backend.last("shopCheckPhone").body();
		assertTrue(body, body.contains("13900000000") && body.contains("1234"));
	}

	/** A member's 脱离小店 that the server refuses shows its message and keeps the member's page open. */
	@Test
	public void aRefusedLeaveKeepsTheMembersPage() {
		backend.reply("shopGetMemberList", 0, "", "[{\"uid\":8,\"nickname\":\"小刘\",\"job\":\"理发师\",\"sex\":\"男\"}]", null);
		MemberListActivity members = Robolectric.buildActivity(MemberListActivity.class,
				new Intent().putExtra("shopId", 9)).setup().get();
		ListView list = (ListView) members.findViewById(R.id.listView);
		// A row's text joins the nickname and the job with a dot. Rows arrive asynchronously, so
		// this polls for that text.
		TestSupport.until(() -> TestSupport.withText(list, "小刘.理发师") != null);
		TestSupport.touch(TestSupport.withText(list, "小刘.理发师"));
		MemberDetailActivity detail = TestSupport.follow(members, MemberDetailActivity.class);

		// Code 3 with a message: the screen must toast the server's message as given.
		backend.reply("shopUnbindMumber", 3, "店员有未完成的订单", null, null);
		TestSupport.touch(TestSupport.scrollTo(TestSupport.withText(detail.getWindow().getDecorView(), detail.getString(R.string.ShopBtn_unbundling))));
		// The unbind button first asks for confirmation; only the positive button sends the
		// request.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.until(() -> "店员有未完成的订单".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertTrue(backend.last("shopUnbindMumber").body().contains("\"shopId\":9"));
		// The refusal must leave the detail screen open.
		assertFalse(detail.isFinishing());
	}

	@Test
	public void phoneChecksComeBeforeAnyRequest() {
		AddMemberPhoneActivity phone = openAddByPhone(backend);
		((EditText) phone.findViewById(R.id.et_phone)).setText("1390000");
		phone.findViewById(R.id.btn_getCode).performClick();
		assertEquals(phone.getString(R.string.str_phone_format_error), ShadowToast.getTextOfLatestToast());
		((EditText) phone.findViewById(R.id.et_phone)).setText("13900000000");
		// With a valid number but an empty code field, next refuses with AddPersonPhone_tip1.
		phone.findViewById(R.id.btn_next).performClick();
		assertEquals(phone.getString(R.string.AddPersonPhone_tip1), ShadowToast.getTextOfLatestToast());
		// Neither refusal reaches the server.
		assertTrue(backend.requests("checkPhone").isEmpty());
		assertTrue(backend.requests("shopCheckPhone").isEmpty());
	}
}
