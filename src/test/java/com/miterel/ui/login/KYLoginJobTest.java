/*
 * Exercises KYLogin: phone-and-password sign-in, local checks that stop bad input before any
 * request, server refusals, and the WeChat path. The login helper fills the form and taps login,
 * and nextScreen waits for KYLogin to finish before naming the activity it started. The login
 * reply decides where the user goes next: MainActivity, RegisterPerfect, or WXLogBindPhone for
 * WeChat. Preferences are reset in setUp so auto-login state from one test cannot leak into the
 * next.
 */
package com.miterel.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Message;
import android.widget.EditText;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.base.KYPreferences;
import com.miterel.ui.more.WXLogBindPhone;
import com.miterel.ui.page.MainActivity;
import com.miterel.ui.register.RegisterPerfect;
import com.miterel.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 登录：手机号加密码（密码以 SHA1 发送）进首页；微信登录经微信（替身：用户取消） */
@RunWith(RobolectricTestRunner.class)
public class KYLoginJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		// Clears stored preferences so the username and auto-login assertions see only this test's
		// login.
		TestSupport.freshPreferences();
	}

	private static KYLogin login(String phone, String password) {
		KYLogin login = Robolectric.buildActivity(KYLogin.class).setup().get();
		((EditText) login.findViewById(R.id.et_number)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.imgBtn_login).performClick();
		return login;
	}

	private static String nextScreen(KYLogin login) {
		TestSupport.until(() -> login.isFinishing());
		// Read only after isFinishing, so the started Intent is the one that came from the login
		// result.
		return shadowOf(login).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void phoneAndPasswordLogInWithThePasswordsSha1() throws Exception {
		backend.reply("login", 0, "", "{\"uid\":42,\"nickname\":\"小王\",\"headImg\":\"h.png\",\"hxName\":\"hx42\"}", null);
		KYLogin login = login("13800000000", "secret");

		assertEquals(MainActivity.class.getName(), nextScreen(login));
		JSONObject body = new JSONObject(backend.last("login").body());
		assertEquals("13800000000", body.getString("phone"));
		// loginPwd must equal this fixed hex string exactly; any change to how the password is
		// encoded before sending breaks this assertion.
		assertEquals("e5e9fa1ba31ecd1ae84f75caaa474f3a663f05f4", body.getString("loginPwd"));
		KYPreferences pref = KYPreferences.getInstance(login);
		// A successful login turns on auto-login and stores the phone as the username.
		assertTrue(pref.getAntoLogin());
		assertEquals("13800000000", pref.getUsername());
	}

	@Test
	public void aUserWithoutHeadImageIsSentToCompleteTheProfile() {
		backend.reply("login", 0, "", "{\"uid\":42,\"headImg\":\"\",\"hxName\":\"hx42\"}", null);
		assertEquals(RegisterPerfect.class.getName(), nextScreen(login("13800000000", "secret")));
	}

	@Test
	public void aShortPasswordOrBadPhoneIsRefusedBeforeSending() {
		// A five-character password and a seven-digit phone are each rejected with their own
		// toast; no login request goes out for either.
		KYLogin login = login("13800000000", "12345");
		assertEquals(login.getString(R.string.password_not_null), ShadowToast.getTextOfLatestToast());
		login = login("1380000", "secret");
		assertEquals(login.getString(R.string.mobie_success), ShadowToast.getTextOfLatestToast());
		assertTrue(backend.requests("login").isEmpty());
	}

	@Test
	public void aRefusedLoginShowsTheServersMessage() {
		// A non-zero code with a message: the message is toasted and KYLogin stays open.
		backend.reply("login", 17, "账号已被封禁", null, null);
		KYLogin login = login("13800000000", "secret");
		TestSupport.until(() -> "账号已被封禁".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
	}

	@Test
	public void aCancelledWeChatSignInSaysSoAndSendsNothing() {
		KYLogin login = Robolectric.buildActivity(KYLogin.class).setup().get();
		login.findViewById(R.id.layout_login_weixin).performClick();
		// The WeChat button starts WXEntryActivity rather than sending anything itself.
		Intent wx = shadowOf(login).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());

		// Built from that Intent, WXEntryActivity reports a cancel, finishes, and leaves KYLogin
		// open with no thdLogin2 sent.
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, wx).setup().get();
		assertEquals(login.getString(R.string.wxEntry_loginCancel), ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isFinishing());
		assertFalse(login.isFinishing());
		assertNull(backend.last("thdLogin2"));
	}

	@Test
	public void aGrantedWeChatCodeOfAnUnboundAccountAsksForAPhone() throws Exception {
		backend.reply("thdLogin2", 0, "", "{\"uid\":0}", null);
		KYLogin login = Robolectric.buildActivity(KYLogin.class).setup().get();
		// What WXEntryActivity hands KYLogin when WeChat grants the sign-in.
		Message granted = KYLogin.handler.obtainMessage(KYLogin.wxlogin);
		granted.getData().putString("code", "wx-code");
		// The code is sent as authCode with pf "wx"; a reply of uid 0 routes to WXLogBindPhone.
		granted.sendToTarget();
		assertEquals(WXLogBindPhone.class.getName(), nextScreen(login));
		JSONObject body = new JSONObject(backend.last("thdLogin2").body());
		assertEquals("wx-code", body.getString("authCode"));
		assertEquals("wx", body.getString("pf"));
	}
}
