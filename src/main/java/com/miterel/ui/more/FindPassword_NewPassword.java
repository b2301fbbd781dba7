/*
 * Final step of password recovery: takes the new password twice and submits it with the phone
 * number and verify code passed in the Intent. next() checks the input and sends the tag 78
 * request. Its KYUserInfo reply comes back through bindData, which saves the account to
 * preferences, starts the LoginHXChat service, closes the two earlier recovery screens through
 * their static handlers and opens MainActivity.
 */
package com.miterel.ui.more;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.miterel.R;
import com.miterel.base.KYApplication;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYUserInfo;
import com.miterel.service.LoginHXChat;
import com.miterel.ui.page.MainActivity;
import com.miterel.util.IBindData;
import com.miterel.util.NetWorkTask;
import com.miterel.util.VerifyText;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

/**
 * 找回用户密码
 * 
 */
public class FindPassword_NewPassword extends KYMenuActivity implements IBindData {
	private EditText et_newPassword;
	private EditText et_newPasswordAgine;
	/**
	 * Set in next() before the request is sent. bindData reads it after the reply and replaces it
	 * with its SHA1 digest, so next() must run first.
	 */
	private String mNewPassword;
	private String mPasswordAgine;
	private ProgressDialog progDialog = null;
	/**
	 * Verify code from the previous screen; 0 when the Intent carries no "verify" extra.
	 */
	private int verify;
	private VerifyText verifyText;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.findPassword_title);
		setNextBtnText(R.string.next);
		findView();
		verify = getIntent().getIntExtra("verify", 0);
		progDialog = new ProgressDialog(this);
		et_newPassword.requestFocus();
		verifyText = new VerifyText(this);
		phone = getIntent().getStringExtra("phone");
	}

	private void findView() {
		et_newPassword = (EditText) findViewById(R.id.et_newPassword);
		et_newPasswordAgine = (EditText) findViewById(R.id.et_newPasswordAgine);
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
		mNewPassword = et_newPassword.getText().toString().trim();
		mPasswordAgine = et_newPasswordAgine.getText().toString().trim();
		// The match check runs only when checkingPassword accepts the first field. Both values are
		// trimmed before comparing, so "abc " and "abc" match.
		if(verifyText.checkingPassword(et_newPassword, mNewPassword))
		{
			if (mNewPassword.equals(mPasswordAgine)) {
				new NetWorkTask().execute(FindPassword_NewPassword.this, 78, phone,
						mPasswordAgine, verify, kyHandler);
			} else {
				KYUtils.showToast(this, getString(R.string.findPassword_tip5));
				et_newPasswordAgine.setText("");
				et_newPasswordAgine.requestFocus();
			}
		}
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_findpassword_new, null);
	}

	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		if (tag == 78 && object != null && object instanceof KYUserInfo) {
			KYUserInfo kyUserInfo = (KYUserInfo) object;
			int uid = kyUserInfo.getUid();
			String headimg = kyUserInfo.getHeadImg();
			String nick = kyUserInfo.getNickname();
			pref.setUserUid(uid);
			pref.setUsername(phone);
			pref.setBindPhone(true);
			try {
				// The hash, not the typed text, is what gets stored and passed to LoginHXChat.
				mNewPassword = KYUtils.SHA1(mNewPassword);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			pref.setPassword(mNewPassword);
			pref.setNick(nick);
			pref.setHeadimg(headimg);
			pref.setAntoLogin(true);
			startService(new Intent(this, LoginHXChat.class).putExtra("id", pref.getHXid()).putExtra("pwd", mNewPassword));
			KYApplication kyApplication = (KYApplication) getApplicationContext();
			kyApplication.setCurrentKYUserInfo(kyUserInfo);
			progDialog.dismiss();
			// Both handlers are static and stay null until their screens' onCreate has run. Each
			// is sent message 1, and its handler finishes that screen, so both close before
			// MainActivity opens.
			if (FindPassword_PhoneNumber.closeHandler != null) {
				FindPassword_PhoneNumber.closeHandler.sendEmptyMessage(1);
			}
			if (FindPassword_Verify.handler != null) {
				FindPassword_Verify.handler.sendEmptyMessage(1);
			}
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		} else {
			progDialog.dismiss();
		}
	}
}
