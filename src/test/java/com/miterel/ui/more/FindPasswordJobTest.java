/*
 * Checks password recovery from the login screen's "forgot password" link: a phone check, an SMS
 * code, a code check, and then a new password typed twice. The SMS id from the send is carried
 * through to the code check, the reset answer's uid is saved and auto-login turned on, and the
 * main screen opens. Other tests show that an unregistered phone only gets the server's message
 * with no SMS sent, and that differing new passwords are refused before sending.
 */
package com.miterel.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.base.KYPreferences;
import com.miterel.ui.login.KYLogin;
import com.miterel.ui.page.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 找回密码：登录页“忘记密码”，手机号 → 短信验证码 → 新密码，重设后登录进首页 */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordJobTest {

	private BackendStandIn backend;
	private KYPreferences pref;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		pref = TestSupport.freshPreferences();
	}

	/**
	 * Puts text into the EditText with this id on the given screen.
	 */
	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Opens the first recovery screen from a new login screen.
	 */
	private static FindPassword_PhoneNumber open() {
		KYLogin login = Robolectric.buildActivity(KYLogin.class).setup().get();
		// The link is reached with a raw ACTION_UP touch rather than a click, which suggests the
		// link listens for touches, not clicks.
		login.findViewById(R.id.tv_forgetPassword).dispatchTouchEvent(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		return TestSupport.follow(login, FindPassword_PhoneNumber.class);
	}

	@Test
	public void phoneCodeAndNewPasswordResetAndLogIn() throws Exception {
		// All four replies are queued first, since each step's request goes out as soon as the
		// previous screen moves on.
		backend.reply("checkResetPwd", 0, "", "{}", null);
		backend.reply("sendSms", 0, "", "{\"smsId\":56}", null);
		backend.reply("validatePhone", 0, "", "{}", null);
		backend.reply("resetPwd", 0, "", "{\"uid\":42,\"nickname\":\"小王\",\"headImg\":\"h.png\"}", null);
		FindPassword_PhoneNumber phone = open();
		type(phone, R.id.et_phoneNum, "13800000000");
		// Next checks the phone and sends the SMS, whose reply id 56 goes along to the verify
		// screen.
		phone.findViewById(R.id.btn_next).performClick();

		FindPassword_Verify verify = TestSupport.follow(phone, FindPassword_Verify.class);
		type(verify, R.id.et_number, "123456");
		verify.findViewById(R.id.btn_next).performClick();
		FindPassword_NewPassword newPassword = TestSupport.follow(verify, FindPassword_NewPassword.class);
		// The code check carries the SMS id 56 and the typed code as a number.
		JSONObject validated = new JSONObject(backend.last("validatePhone").body());
		assertEquals(56, validated.getInt("smsId"));
		assertEquals(123456, validated.getInt("validateNum"));

		type(newPassword, R.id.et_newPassword, "newpass");
		type(newPassword, R.id.et_newPasswordAgine, "newpass");
		newPassword.findViewById(R.id.btn_next).performClick();
		// A successful reset goes straight into the main screen, logged in.
		TestSupport.follow(newPassword, MainActivity.class);

		JSONObject reset = new JSONObject(backend.last("resetPwd").body());
		assertEquals("13800000000", reset.getString("phone"));
		assertEquals("newpass", reset.getString("newPwd"));
		// The uid from the reset reply is saved and auto-login is switched on.
		assertEquals(42, pref.getUserUid());
		assertTrue(pref.getAntoLogin());
	}

	@Test
	public void anUnknownPhoneShowsTheServersMessageAndSendsNoCode() {
		// Error 6 with its message: the toast shows that text and the flow stops before any SMS
		// request.
		backend.reply("checkResetPwd", 6, "该手机号未注册", null, null);
		FindPassword_PhoneNumber phone = open();
		type(phone, R.id.et_phoneNum, "13800000000");
		phone.findViewById(R.id.btn_next).performClick();
		TestSupport.until(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(backend.last("sendSms"));
	}

	@Test
	public void differingNewPasswordsAreRefusedBeforeSending() {
		// Built directly with the phone and code extras the verify step would pass, so only the
		// password check is exercised.
		FindPassword_NewPassword newPassword = Robolectric.buildActivity(FindPassword_NewPassword.class,
				new Intent().putExtra("phone", "13800000000").putExtra("verify", 123456)).setup().get();
		type(newPassword, R.id.et_newPassword, "newpass");
		// "newpas2" differs from "newpass", so the screen refuses with tip5 and sends nothing.
		type(newPassword, R.id.et_newPasswordAgine, "newpas2");
		newPassword.findViewById(R.id.btn_next).performClick();
		assertEquals(newPassword.getString(R.string.findPassword_tip5), ShadowToast.getTextOfLatestToast());
		assertNull(backend.last("resetPwd"));
	}
}
