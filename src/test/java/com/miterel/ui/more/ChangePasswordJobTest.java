/*
 * Checks changing the password from More: the old password and the new one typed twice are sent in
 * plain form, a server error shows the server's own message and keeps the saved password, and a
 * success closes the screen and saves the new password's digest. A second test shows that a
 * too-short old password or a new password that doesn't match its repeat is refused before
 * sending. The fresh preferences hold user 42 with the saved password "secret".
 */
package com.miterel.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.base.KYPreferences;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 我的 → 更多 → 修改密码：旧密码、新密码两次一致后发出，服务器认了旧密码才保存新密码的 SHA1 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordJobTest {

	private BackendStandIn backend;
	private KYPreferences pref;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		pref = TestSupport.freshPreferences();
	}

	/**
	 * Fills the three fields and presses next; it doesn't wait, so callers wait on whatever the
	 * press should lead to.
	 */
	private static void change(ChangePassword screen, String old, String fresh, String again) {
		((EditText) screen.findViewById(R.id.oldpwd)).setText(old);
		((EditText) screen.findViewById(R.id.newpwd)).setText(fresh);
		((EditText) screen.findViewById(R.id.overridepwd)).setText(again);
		screen.findViewById(R.id.btn_next).performClick();
	}

	@Test
	public void aWrongOldPasswordShowsTheServersMessageThenTheRightOneChangesIt() throws Exception {
		// Reaches the screen through the More menu entry with this title.
		ChangePassword screen = TestSupport.more(backend, R.string.MoreTitle_ChangePassword, ChangePassword.class);
		// An error code 15 carries a message, which the screen shows as the server wrote it.
		backend.reply("changePwd", 15, "原密码错误", null, null);
		change(screen, "oldpass", "newpass", "newpass");
		TestSupport.until(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
		// After the refusal the saved digest is still the one set up before the test.
		assertEquals("e53e230f35ee1f058832fec639bce320e95a6ebf", pref.getPassword()); // "secret", as saved

		backend.reply("changePwd", 0, "", "{}", null);
		change(screen, "secret", "newpass", "newpass");
		TestSupport.until(() -> screen.isFinishing());
		JSONObject body = new JSONObject(backend.last("changePwd").body());
		assertEquals(42, body.getInt("uid"));
		// Both passwords travel in plain form; only the saved copy is stored as a digest.
		assertEquals("secret", body.getString("oldPwd"));
		assertEquals("newpass", body.getString("newPwd"));
		assertEquals(screen.getString(R.string.ChangePassword_tip2), ShadowToast.getTextOfLatestToast());
		// A different digest now stands in the preferences, the one saved for "newpass".
		assertEquals("6cf745bc67ce0e6d2bf52d57c990db45e2e89b96", pref.getPassword());
	}

	@Test
	public void aShortOldOrUnrepeatedNewPasswordIsRefusedBeforeSending() {
		ChangePassword screen = TestSupport.more(backend, R.string.MoreTitle_ChangePassword, ChangePassword.class);
		// "old" is too short for an old password, so tip3 shows.
		change(screen, "old", "newpass", "newpass");
		assertEquals(screen.getString(R.string.ChangePassword_tip3), ShadowToast.getTextOfLatestToast());
		// "newpas5" differs from "newpass", so tip1 shows; the old password is long enough to pass
		// the first check.
		change(screen, "secret", "newpass", "newpas5");
		assertEquals(screen.getString(R.string.ChangePassword_tip1), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertNull(backend.last("changePwd"));
	}
}
