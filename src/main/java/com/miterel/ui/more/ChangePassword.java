/*
 * Changes the account password. next reads the old, new and confirm fields, checks them, and sends
 * request 71 with the user uid and the plain old and new passwords. When bindData receives true
 * for tag 71, it SHA-1 hashes the new password and saves it to preferences. It then restarts the
 * LoginHXChat service with that hash before closing the screen.
 */
package com.miterel.ui.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.miterel.R;
import com.miterel.base.KYApplication;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.service.LoginHXChat;
import com.miterel.util.IBindData;
import com.miterel.util.NetWorkTask;
import com.miterel.util.VerifyText;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

/**
 * 更改密码界面
 */
public class ChangePassword extends KYMenuActivity implements IBindData {

	private EditText oldpwd, newpwd, overridepwd;
	private String oldPassword, newPassword, changePassword;
	private VerifyText verifyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(getString(R.string.ChangePassword_title));
		setNextBtnText(getString(R.string.sure));
		oldpwd = (EditText) findViewById(R.id.oldpwd);
		newpwd = (EditText) findViewById(R.id.newpwd);
		overridepwd = (EditText) findViewById(R.id.overridepwd);
		verifyText = new VerifyText(this);
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
		oldPassword = oldpwd.getText().toString().trim();
		newPassword = newpwd.getText().toString().trim();
		changePassword = overridepwd.getText().toString().trim();
		// 隐藏手机键盘
		InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		manager.hideSoftInputFromWindow(overridepwd.getApplicationWindowToken(), 0);
		// The old password only needs at least 6 characters; shorter input is cleared and
		// refocused and no request is sent.
		if (oldPassword.length() < 6) {
			KYUtils.showToast(ChangePassword.this,
					getString(R.string.ChangePassword_tip3));
			oldpwd.setText("");
			oldpwd.requestFocus();
		} else if (verifyText.checkingPassword(newpwd, newPassword)) {
			if (checkPwd(newPassword, changePassword)) {
				// newPassword is still plain here and is hashed only after a true reply.
				new NetWorkTask().execute(ChangePassword.this,
						71, 
						pref.getUserUid(), oldPassword, newPassword,
						0,kyHandler);
			}
		}
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_change_password, null);
	}

	/**
	 * 对新密码加以验证
	 */
	private boolean checkPwd(String newPassword, String changePassword) {
		// Exact comparison of the trimmed strings, so case and inner spaces must match.
		if (newPassword.equals(changePassword)) {
			return true;
		}
		KYUtils.showToast(getApplicationContext(),
				getString(R.string.ChangePassword_tip1));
		return false;
	}

	@Override
	public void bindData(int tag, Object object) {
		if (tag == 71) {
			if (object instanceof Boolean) {
				// A false or non-Boolean reply shows nothing and leaves the screen open.
				if (((Boolean) object)) {
					try {
						// If hashing throws, the plain new password is saved and passed to the
						// service instead.
						newPassword = KYUtils.SHA1(newPassword);
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					pref.setPassword(newPassword);
					stopService(new Intent(this, LoginHXChat.class));
					try {
						// Logout is tried only when the chat client was logged in and the app
						// reports a connection. Errors are printed and ignored, so the service is
						// still restarted.
						if (pref.getHaveLoginHX()
								&& KYApplication.isConnected) {
							EMChatManager.getInstance().logout();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					startService(new Intent(this, LoginHXChat.class).putExtra(
							"id", pref.getHXid()).putExtra("pwd",
							newPassword));
					KYUtils.showToast(getApplicationContext(),
							getString(R.string.ChangePassword_tip2));
					finish();
				}
			}
		}
	}
}
