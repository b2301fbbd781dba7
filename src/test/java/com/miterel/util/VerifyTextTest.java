/*
 * Checks VerifyText's phone, password and code checks on an EditText; each returns false and shows
 * a toast for bad input, and returns true otherwise.
 */
package com.miterel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.miterel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 登录、注册时的手机号、密码、验证码检查 */
@RunWith(RobolectricTestRunner.class)
public class VerifyTextTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final VerifyText verify = new VerifyText(context);
	private final EditText edit = new EditText(context);

	@Test
	public void mobileNeedsElevenCharacters() {
		assertFalse(verify.checkingNumber(edit, ""));
		assertEquals(context.getString(R.string.mobie_not_null), ShadowToast.getTextOfLatestToast());
		// Ten digits fail with the mobie_success string as the toast, and eleven digits pass.
		assertFalse(verify.checkingNumber(edit, "1380013800"));
		assertEquals(context.getString(R.string.mobie_success), ShadowToast.getTextOfLatestToast());
		assertTrue(verify.checkingNumber(edit, "13800138000"));
	}

	@Test
	public void passwordNeedsSixAndCodeExactlySix() {
		// Five characters fail the password check and seven pass; the verification code passes at
		// six characters and fails at seven.
		assertFalse(verify.checkingPassword(edit, "12345"));
		assertEquals(context.getString(R.string.password_not_null), ShadowToast.getTextOfLatestToast());
		assertTrue(verify.checkingPassword(edit, "1234567"));
		assertTrue(verify.checkingVerifyNumber(edit, "123456"));
		assertFalse(verify.checkingVerifyNumber(edit, "1234567"));
	}
}
