package com.miterel.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.ui.login.KYLogin;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 注册：登录页点注册，手机号取验证码（服务器发短信），填验证码和密码，验证通过去完善资料 */
@RunWith(RobolectricTestRunner.class)
public class RegisterAccountJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.freshPreferences();
	}

	private static RegisterAccount open() {
		KYLogin login = Robolectric.buildActivity(KYLogin.class).setup().get();
		login.findViewById(R.id.imgBtn_register).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisterAccount.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(RegisterAccount.class, intent).setup().get();
	}

	private static void type(RegisterAccount reg, int id, String text) {
		((EditText) reg.findViewById(id)).setText(text);
	}

	@Test
	public void phoneCodeAndPasswordLeadToTheProfileScreen() throws Exception {
		backend.reply("checkPhone", 0, "", "{\"sendSmsBy\":\"server\",\"phoneSt\":0,\"isNeedRegCode\":0}", null);
		backend.reply("sendSms", 0, "", "{\"smsId\":55}", null);
		backend.reply("validatePhone", 0, "", "{}", null);
		RegisterAccount reg = open();
		type(reg, R.id.et_account, "13800000000");
		reg.findViewById(R.id.btn_getVer).performClick();
		TestSupport.until(() -> backend.last("sendSms") != null);
		assertEquals("13800000000", new JSONObject(backend.last("checkPhone").body()).getString("phone"));

		type(reg, R.id.et_verify, "123456");
		type(reg, R.id.et_password, "secret");
		reg.findViewById(R.id.reg_next).performClick();
		TestSupport.until(() -> shadowOf(reg).peekNextStartedActivity() != null);

		JSONObject body = new JSONObject(backend.last("validatePhone").body());
		assertEquals(123456, body.getInt("validateNum"));
		assertEquals(55, body.getInt("smsId"));
		Intent perfect = shadowOf(reg).getNextStartedActivity();
		assertEquals(RegisterPerfect.class.getName(), perfect.getComponent().getClassName());
		assertEquals("13800000000", perfect.getStringExtra("acc"));
		assertEquals("secret", perfect.getStringExtra("pwd"));

		// The profile step needs a head picture before it registers.
		RegisterPerfect profile = Robolectric.buildActivity(RegisterPerfect.class, perfect).setup().get();
		profile.findViewById(R.id.imgBtn_ok).performClick();
		assertEquals(profile.getString(R.string.nouploadfail), ShadowToast.getTextOfLatestToast());
		assertNull(backend.last("register"));
	}

	@Test
	public void aWrongPhoneOrMissingCodeIsRefusedBeforeSending() {
		RegisterAccount reg = open();
		type(reg, R.id.et_account, "1380000");
		reg.findViewById(R.id.btn_getVer).performClick();
		assertEquals(reg.getString(R.string.str_phone_format_error), ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_account, "13800000000");
		reg.findViewById(R.id.reg_next).performClick();
		assertEquals(reg.getString(R.string.register_tip1), ShadowToast.getTextOfLatestToast());
		assertTrue(backend.requests("checkPhone").isEmpty());
		assertNull(backend.last("validatePhone"));
	}

	@Test
	public void aWrongCodeShowsTheServersMessageAndStays() {
		backend.reply("validatePhone", 5, "验证码错误", null, null);
		RegisterAccount reg = open();
		type(reg, R.id.et_account, "13800000000");
		type(reg, R.id.et_verify, "111111");
		type(reg, R.id.et_password, "secret");
		reg.findViewById(R.id.reg_next).performClick();
		TestSupport.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(reg).getNextStartedActivity());
	}
}
