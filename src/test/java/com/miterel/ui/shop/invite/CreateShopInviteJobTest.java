/*
 * Tests booking a shop service in CreateShopInviteActivity for user 7. open builds the screen from
 * a 理发 service priced 50 with one member, and waits for the tip from the preInvit reply. Tests
 * then pick the member through ChooseMemberActivity, set date and time, and send. A pick is
 * answered by getOneCoupon, and only the coupon from the latest pick may go with sendInvit, whose
 * invitId then reaches PayActivity. Sending without a member or without a date gets a toast and no
 * request.
 */
package com.miterel.ui.shop.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.mode.KYPrice;
import com.miterel.mode.KYShopService;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.invite.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.BackendStandIn;

/** 预约商户服务：选服务人员、日期和时间，发出预约后去支付 */
@RunWith(RobolectricTestRunner.class)
public class CreateShopInviteJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.user(7);
	}

	/**
	 * Every test calls this first. Its wait for the tip text from the preInvit reply ensures the
	 * screen has loaded before any touch.
	 */
	private CreateShopInviteActivity open() {
		backend.reply("preInvit", 0, "", "{\"tips\":{\"tip\":\"请按时到店\"}}", null);
		KYUserInfo member = new KYUserInfo();
		member.setUid(8);
		member.setNickname("小刘");
		member.setSkid(33);
		KYPrice price = new KYPrice();
		price.setUnit(50);
		// Price type 2 with unit 50. The coupon worth 10 in the first test brings this down to
		// 40.00.
		price.setType(2);
		KYShopService service = new KYShopService();
		service.setSkill("理发");
		service.setPrice(price);
		service.setUsers(Arrays.asList(member));
		CreateShopInviteActivity invite = Robolectric.buildActivity(CreateShopInviteActivity.class,
				new Intent().putExtra("shopService", service).putExtra("addr", "中山路1号")).setup().get();
		TextView tip = (TextView) invite.findViewById(R.id.tv_tip1);
		TestSupport.until(() -> "请按时到店".contentEquals(tip.getText()));
		return invite;
	}

	/**
	 * Finds the send button by its text anywhere in the decor view and clicks it.
	 */
	private static void send(CreateShopInviteActivity invite) {
		TestSupport.withText(invite.getWindow().getDecorView(), invite.getString(R.string.ShopBtn_sendInvite)).performClick();
	}

	@Test
	public void booksAMemberAndGoesToPay() {
		backend.reply("sendInvit", 0, "", "{\"invitId\":77,\"accountNow\":20}", null);
		backend.reply("getOneCoupon", 0, "", "{\"disMoney\":10,\"ucid\":\"c1\"}", null);
		CreateShopInviteActivity invite = open();
		TestSupport.withText(invite.getWindow().getDecorView(), invite.getString(R.string.ShopBtn_chooseMember)).performClick();
		Intent choose = shadowOf(invite).getNextStartedActivity();
		ChooseMemberActivity chooser = Robolectric.buildActivity(ChooseMemberActivity.class, choose).setup().get();
		ListView members = (ListView) chooser.findViewById(R.id.listView);
		// Item 0 of the chooser is member 小刘. The chooser finishes, and its result is passed back
		// to the invite screen by hand.
		members.performItemClick(null, 0, 0);
		assertTrue(chooser.isFinishing());
		shadowOf(invite).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		assertEquals("小刘", ((TextView) invite.findViewById(R.id.tv_name)).getText().toString());
		// The member's coupon takes 10 off the price of 50.
		TextView actual = (TextView) invite.findViewById(R.id.tv_price_actual);
		TestSupport.until(() -> ("40.00" + invite.getString(R.string.yuan)).contentEquals(actual.getText()));

		((TextView) invite.findViewById(R.id.tv_date)).setText("2030-05-01");
		((TextView) invite.findViewById(R.id.tv_time)).setText("09:00-10:00");
		send(invite);
		// The pay screen starts only after sending, so the test waits for a started activity
		// before taking it.
		TestSupport.until(() -> shadowOf(invite).peekNextStartedActivity() != null);
		Intent pay = shadowOf(invite).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(77, pay.getIntExtra("invitId", 0));
		String body = backend.last("sendInvit").body();
		// The body carries the member's skid 33, the address from the intent, the skill 理发 and
		// coupon c1.
		assertTrue(body, body.contains("\"skid\":33") && body.contains("中山路1号") && body.contains("理发") && body.contains("c1"));
	}

	/** The member is picked again and now has no coupon: the invite goes without the earlier coupon. */
	@Test
	public void aMemberPickedAgainWithoutACouponSendsNoCoupon() {
		backend.reply("sendInvit", 0, "", "{\"invitId\":77,\"accountNow\":20}", null);
		backend.reply("getOneCoupon", 0, "", "{\"disMoney\":10,\"ucid\":\"c1\"}", null);
		CreateShopInviteActivity invite = open();
		View coupon = invite.findViewById(R.id.layout_coupon);
		// The same member is picked twice. The first pick gets coupon c1 and shows layout_coupon,
		// then the coupon reply is changed to carry no data, so the second pick must hide the
		// coupon.
		for (int pick = 0; pick < 2; pick++) {
			TestSupport.withText(invite.getWindow().getDecorView(), invite.getString(R.string.ShopBtn_chooseMember)).performClick();
			Intent choose = shadowOf(invite).getNextStartedActivity();
			ChooseMemberActivity chooser = Robolectric.buildActivity(ChooseMemberActivity.class, choose).setup().get();
			((ListView) chooser.findViewById(R.id.listView)).performItemClick(null, 0, 0);
			shadowOf(invite).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
			// Copied into an effectively final local so that the lambda can read it.
			boolean shown = pick == 0;
			TestSupport.until(() -> coupon.isShown() == shown && TestSupport.settled());
			backend.reply("getOneCoupon", 0, "", null, null);
		}
		((TextView) invite.findViewById(R.id.tv_date)).setText("2030-05-01");
		((TextView) invite.findViewById(R.id.tv_time)).setText("09:00-10:00");
		send(invite);
		TestSupport.until(() -> !backend.requests("sendInvit").isEmpty());
		String body = backend.last("sendInvit").body();
		// Only the latest pick's coupon may be sent, so c1 must be absent from the body.
		assertFalse(body, body.contains("c1"));
	}

	@Test
	public void refusesWithoutMemberOrDate() {
		CreateShopInviteActivity invite = open();
		send(invite);
		// With no member chosen, this screen's own tip1 comes first.
		assertEquals(invite.getString(R.string.CreateShopInviteActivity_tip1), ShadowToast.getTextOfLatestToast());
		KYUserInfo member = new KYUserInfo();
		member.setUid(8);
		TestSupport.withText(invite.getWindow().getDecorView(), invite.getString(R.string.ShopBtn_chooseMember)).performClick();
		// The member is given straight back as the chooser's result with RESULT_OK, without
		// building the chooser. No date is set yet, so createInvite_tip1 follows.
		shadowOf(invite).receiveResult(shadowOf(invite).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("userInfo", member));
		send(invite);
		assertEquals(invite.getString(R.string.createInvite_tip1), ShadowToast.getTextOfLatestToast());
		assertTrue(backend.requests("sendInvit").isEmpty());
	}
}
