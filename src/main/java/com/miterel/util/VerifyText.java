/*
 * Validates form input: each check shows a toast through the stored Context on failure and returns
 * false. The password and code checks also move focus back to the given field.
 */
package com.miterel.util;

import android.content.Context;
import android.widget.EditText;

import com.miterel.R;
import com.miterel.base.KYUtils;

public class VerifyText {
	
	private Context context;
	
	public VerifyText(Context context){
		this.context =context;
	}


	/* 检测密码输入框 */
	public boolean checkingPassword(EditText edit, String password) {
		// Only the length is checked, so any input of six or more characters passes.
		if (password.length() < 6) {
			KYUtils.showToast(context,
					R.string.password_not_null);
			edit.requestFocus();
			return false;
		}
		return true;
	}
	
	/* 验证手机号是否正确 */
	public boolean checkingNumber(EditText edit, String mobie) {
		// A number is accepted only when it has exactly 11 characters; empty and wrong-length
		// input get different toasts.
		if (mobie.equals("")) {
			KYUtils.showToast(context,
					R.string.mobie_not_null);
		}else if(!isRightNumber(mobie)){
			KYUtils.showToast(context,
					R.string.mobie_success);
		}else if(isRightNumber(mobie)){
			return true;
		}
		return false;

	}
	
	/* 验证验证码是否正确 */
	public boolean checkingVerifyNumber(EditText edit, String password) {
		if (password.length() != 6) {
			KYUtils.showToast(context,
					R.string.password_not_null);
			edit.requestFocus();
			return false;
		}
		return true;
	}

	private boolean isRightNumber(String number){
		return number.length() ==11 ;
	}
}
