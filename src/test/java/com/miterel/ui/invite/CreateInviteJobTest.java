/*
 * Covers creating an invitation for another user's skill. The create page is opened with the
 * invitee and the skill in its intent. It refuses to send until the date, time and place are
 * acceptable, and it fills the place from the EditInputInfo result. With a coupon, it sends
 * sendInvit and hands the discounted cost to PayActivity. On the pay page, touching the 体验金 switch
 * lowers the cost by the usable amount, and paying sends ensureInvit with that amount.
 */
package com.miterel.ui.invite;

import static com.miterel.TestSupport.until;
import static com.miterel.TestSupport.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.mode.KYPrice;
import com.miterel.mode.KYSellingSkill;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.personal.EditInputInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 发起邀约：选定对方的技能，提交邀约单，再在支付页付款 */
@RunWith(RobolectricTestRunner.class)
public class CreateInviteJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		user(3);
	}

	/**
	 * Builds the create page for invitee uid 8 and skill 12, priced with KYPrice(100, 0); only
	 * execType varies, 1 in the payment test and 0 elsewhere.
	 */
	private static CreateInviteActivity open(int execType) {
		KYUserInfo invitee = new KYUserInfo();
		invitee.setUid(8);
		invitee.setNickname("小王");
		invitee.setSex("男");
		KYSellingSkill skill = new KYSellingSkill();
		skill.setSkid(12);
		skill.setSkillName("游泳");
		skill.setPrice(new KYPrice(100, 0));
		skill.setExecType(execType);
		Intent intent = new Intent().putExtra("userinfo", invitee).putExtra("kySellingSkill", skill);
		return Robolectric.buildActivity(CreateInviteActivity.class, intent).setup().get();
	}

	@Test
	public void emptyOrHiddenFieldsAreRefusedBeforeSending() {
		CreateInviteActivity create = open(0);
		TextView date = (TextView) create.findViewById(R.id.tv_date);
		TextView time = (TextView) create.findViewById(R.id.tv_time);
		TextView place = (TextView) create.findViewById(R.id.tv_place);

		// Each press is refused with the tip for the first unacceptable field, and filling that
		// field moves the refusal on. No date gives tip1, no time gives tip2, an empty place gives
		// tip3, and place "***" gives tip4.
		create.findViewById(R.id.btn1).performClick();
		assertEquals(create.getString(R.string.createInvite_tip1), ShadowToast.getTextOfLatestToast());
		date.setText("2030-01-02");
		create.findViewById(R.id.btn1).performClick();
		assertEquals(create.getString(R.string.createInvite_tip2), ShadowToast.getTextOfLatestToast());
		time.setText("15:00-16:00");
		create.findViewById(R.id.btn1).performClick();
		assertEquals(create.getString(R.string.createInvite_tip3), ShadowToast.getTextOfLatestToast());
		place.setText("***");
		create.findViewById(R.id.btn1).performClick();
		assertEquals(create.getString(R.string.createInvite_tip4), ShadowToast.getTextOfLatestToast());
		// No sendInvit reply is queued, and none is needed, because every press stops before
		// sending.
		assertTrue(backend.requests("sendInvit").isEmpty());
	}

	@Test
	public void aPlaceTypedInThePlaceEditorFillsThePlace() {
		CreateInviteActivity create = open(0);
		TestSupport.touch(TestSupport.scrollTo(create, R.id.layout_place));
		// Touching the place row starts EditInputInfo for a result; the test feeds the result back
		// by hand with the value extra.
		Intent editor = shadowOf(create).getNextStartedActivityForResult().intent;
		assertEquals(EditInputInfo.class.getName(), editor.getComponent().getClassName());
		shadowOf(create).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("value", "市体育馆"));
		assertEquals("市体育馆", ((TextView) create.findViewById(R.id.tv_place)).getText().toString());
		// The skill name from the intent must still show after the place is filled.
		assertEquals("游泳", ((TextView) create.findViewById(R.id.tv_skill)).getText().toString());
	}

	/**
	 * An online skill with date, period and place filled and a coupon: 发起 sends the invite and opens the pay screen, where
	 * a touch on 使用体验金 takes the usable 体验金 off the cost; 支付 then sends it with the payment.
	 */
	@Test
	public void payTouchingUseTiyanjin() throws Exception {
		// All four replies are queued up front; the coupon's disMoney 20 takes the 100 price down
		// to the 80.00元 waited for below.
		backend.reply("getOneCoupon", 0, "", "{\"disMoney\":20,\"ucid\":\"c9\"}", null);
		backend.reply("sendInvit", 0, "", "{\"invitId\":55,\"accountNow\":300}", null);
		backend.reply("getCashbox", 0, "", "{\"cash\":300,\"recharge\":500}", null);
		backend.reply("ensureInvit", 0, "", "{}", null);
		CreateInviteActivity create = open(1);
		TextView actual = (TextView) create.findViewById(R.id.tv_price_actual);
		// Waits both for the coupon to be applied and for TestSupport.settled() before pressing
		// btn1.
		until(() -> "80.00元".contentEquals(actual.getText()) && TestSupport.settled());
		TestSupport.touch(TestSupport.scrollTo(create, R.id.btn1));
		PayActivity pay = TestSupport.follow(create, PayActivity.class);
		String invite = backend.last("sendInvit").body();
		// The invite must carry the invitee uid, the skill id and the coupon's ucid.
		assertTrue(invite, invite.contains("\"invitee\":8") && invite.contains("\"skid\":12") && invite.contains("\"ucid\":\"c9\""));
		// With execType 1, the invite text must include the createInvite_online label.
		assertTrue(invite, invite.contains(create.getString(R.string.createInvite_online)));
		// The cost handed to the pay page is the discounted 80, not the listed 100.
		assertEquals(80.0, pay.getIntent().getDoubleExtra("cost", 0), 0.001);
		TextView costInFact = (TextView) pay.findViewById(R.id.tv_costInFact);
		TextView tiyanjin = (TextView) pay.findViewById(R.id.tv_tiyanjin_pay);
		until(() -> "80.00元".contentEquals(costInFact.getText()) && TestSupport.settled());

		TestSupport.touch(pay.findViewById(R.id.iv_check));
		// The usable amount is read back by stripping the yuan suffix; for example, "20元" gives
		// 20, and the cost must then be 80 − 20 = 60.
		double usable = Double.parseDouble(tiyanjin.getText().toString().replace(pay.getString(R.string.yuan), ""));
		assertEquals(80 - usable, Double.parseDouble(costInFact.getText().toString()), 0.001);
		TestSupport.touch(TestSupport.scrollTo(pay, R.id.imgBtn_ok));
		until(() -> backend.last("ensureInvit") != null);
		String body = backend.last("ensureInvit").body();
		// type 1 and an amount equal to the usable amount cast to int; (int) truncates, so 20.0
		// becomes 20 to match the JSON.
		assertTrue(body, body.contains("\"invitId\":55") && body.contains("\"type\":1") && body.contains("\"amount\":" + (int) usable));
	}
}
