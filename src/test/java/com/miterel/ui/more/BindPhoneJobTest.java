/*
 * Checks binding a phone to the current account, opened as from the personal page (frompage 1).
 * With the server chosen as the SMS sender, asking for a code sends a phone check for a bind and
 * then an SMS request; binding then sends the phone, the hashed password, the SMS id and the typed
 * code, and on success the account's preferences take the phone. A second test shows that a short
 * password or a missing code is refused locally before anything is sent.
 */
package com.miterel.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.base.KYPreferences;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 绑定手机：个人主页进入，取短信验证码，填验证码和密码，绑定到当前（微信）账号 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneJobTest {

	private BackendStandIn backend;
	private KYPreferences pref;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		pref = TestSupport.user(42);
		// Gives the current account an openid before the screen starts.
		pref.setOpenid("wx-openid");
	}

	/**
	 * Builds a fresh bind screen each call and fills its three fields, so one test can try several
	 * inputs on new screens.
	 */
	private static BindPhone fill(String phone, String code, String password) {
		BindPhone bind = Robolectric.buildActivity(BindPhone.class, new Intent().putExtra("frompage", 1)).setup().get();
		((EditText) bind.findViewById(R.id.et_account)).setText(phone);
		((EditText) bind.findViewById(R.id.et_verify)).setText(code);
		((EditText) bind.findViewById(R.id.et_password)).setText(password);
		return bind;
	}

	@Test
	public void aCodeFromTheServerBindsThePhone() throws Exception {
		// The check answers that the server sends the SMS and that the phone is free (phoneSt 0),
		// which leads on to the SMS request.
		backend.reply("checkPhone", 0, "", "{\"sendSmsBy\":\"server\",\"phoneSt\":0}", null);
		backend.reply("sendSms", 0, "", "{\"smsId\":57}", null);
		backend.reply("bindOtherAcct", 0, "", "{\"uid\":42,\"hxName\":\"hx42\",\"headImg\":\"h.png\"}", null);
		BindPhone bind = fill("13800000000", "", "secret");
		// Asking for a code sends the phone check first, then the SMS request whose reply carries
		// id 57.
		bind.findViewById(R.id.btn_getVer).performClick();
		// The sms id comes back without a sign on the screen: wait until the answer has been handled.
		TestSupport.until(() -> backend.last("sendSms") != null && TestSupport.settled());
		// The phone check names its purpose as a bind.
		assertEquals("bind", new JSONObject(backend.last("checkPhone").body()).getString("fo"));

		((EditText) bind.findViewById(R.id.et_verify)).setText("123456");
		bind.findViewById(R.id.bind).performClick();
		TestSupport.until(() -> bind.isFinishing());
		JSONObject body = new JSONObject(backend.last("bindOtherAcct").body());
		assertEquals("13800000000", body.getString("phone"));
		// The password is not sent as typed but as the same digest that ChangePasswordJobTest
		// expects saved for "secret".
		assertEquals("e5e9fa1ba31ecd1ae84f75caaa474f3a663f05f4", body.getString("loginPwd"));
		// The SMS id comes from the SMS reply (57); the typed code is sent as a number.
		assertEquals(57, body.getInt("smsId"));
		assertEquals(123456, body.getInt("validateNum"));
		assertEquals(bind.getString(R.string.bindsuccess), ShadowToast.getTextOfLatestToast());
		// On success the bound phone becomes the saved user name and the account is flagged as
		// phone-bound.
		assertEquals("13800000000", pref.getUsername());
		assertTrue(pref.getBindPhone());
	}

	@Test
	public void aShortPasswordOrMissingCodeIsRefusedBeforeSending() {
		// "12345" has five characters, which is refused with the password message even though a
		// code is present.
		BindPhone bind = fill("13800000000", "123456", "12345");
		bind.findViewById(R.id.bind).performClick();
		assertEquals(bind.getString(R.string.password_not_null), ShadowToast.getTextOfLatestToast());
		// A valid password but an empty code is refused with the code message.
		bind = fill("13800000000", "", "secret");
		bind.findViewById(R.id.bind).performClick();
		assertEquals(bind.getString(R.string.register_tip1), ShadowToast.getTextOfLatestToast());
		assertFalse(bind.isFinishing());
		// Neither refusal reaches the server or closes the screen.
		assertNull(backend.last("bindOtherAcct"));
	}
}
