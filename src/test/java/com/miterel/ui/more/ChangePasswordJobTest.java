package com.miterel.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

/** 修改密码：旧密码、新密码两次一致后发出，成功后保存新密码的 SHA1 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordJobTest {

	private BackendStandIn backend;
	private KYPreferences pref;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		pref = TestSupport.user(42);
	}

	private static ChangePassword change(String old, String fresh, String again) {
		ChangePassword screen = Robolectric.buildActivity(ChangePassword.class).setup().get();
		((EditText) screen.findViewById(R.id.oldpwd)).setText(old);
		((EditText) screen.findViewById(R.id.newpwd)).setText(fresh);
		((EditText) screen.findViewById(R.id.overridepwd)).setText(again);
		screen.findViewById(R.id.btn_next).performClick();
		return screen;
	}

	@Test
	public void aNewPasswordIsSentAndItsSha1Kept() throws Exception {
		backend.reply("changePwd", 0, "", "{}", null);
		ChangePassword screen = change("oldpass", "secret", "secret");
		TestSupport.until(() -> screen.isFinishing());
		JSONObject body = new JSONObject(backend.last("changePwd").body());
		assertEquals(42, body.getInt("uid"));
		assertEquals("oldpass", body.getString("oldPwd"));
		assertEquals("secret", body.getString("newPwd"));
		assertEquals(screen.getString(R.string.ChangePassword_tip2), ShadowToast.getTextOfLatestToast());
		assertEquals("e5e9fa1ba31ecd1ae84f75caaa474f3a663f05f4", pref.getPassword());
	}

	@Test
	public void aShortOldOrUnrepeatedNewPasswordIsRefusedBeforeSending() {
		change("old", "secret", "secret");
		assertEquals(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.ChangePassword_tip3), ShadowToast.getTextOfLatestToast());
		ChangePassword screen = change("oldpass", "secret", "secre7");
		assertEquals(screen.getString(R.string.ChangePassword_tip1), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertNull(backend.last("changePwd"));
	}

	@Test
	public void aWrongOldPasswordShowsTheServersMessage() {
		backend.reply("changePwd", 15, "原密码错误", null, null);
		ChangePassword screen = change("oldpass", "secret", "secret");
		TestSupport.until(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
		assertTrue(pref.getPassword().isEmpty());
	}
}
