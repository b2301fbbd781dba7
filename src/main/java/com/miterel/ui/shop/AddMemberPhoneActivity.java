/*
 * Verifies a phone number by SMS code before a shop member is added, then hands the verified data
 * to AddMemberInfoActivity. getCode validates the number, starts a 60-second button countdown and
 * sends request 257. That result decides whether a password is needed and triggers request 3,
 * whose nonzero result is kept as smsId. next() validates the input and sends request 256, and a
 * KYUserInfo reply opens the info screen with the phone, code, smsId and password. Editing the
 * phone resets the code and the countdown, and a RESULT_OK from the info screen finishes this
 * screen too.
 */
package com.miterel.ui.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYUserInfo;
import com.miterel.util.NetWorkTask;
import com.miterel.util.StringUtils;
import com.miterel.util.VerifyText;

public class AddMemberPhoneActivity extends KYMenuActivity {
	private EditText et_phone;
	private EditText et_verify;
	private EditText et_password;
	private Button btn_getVer;
	private LinearLayout layout_password;
	private String phone;
	private String verify;
	private String password;
	
	private VerifyText verifyText;
	private final int TIME_INIT = 60;
	private int time = TIME_INIT;
	private Handler handler_time = new Handler();
	private int smsId = 0;
	/**
	 * True only after a code was requested for the current number; any edit to the phone clears
	 * it, so next() stops until a new code is requested.
	 */
	private boolean isClickGetVerify = false;
	/**
	 * Set from request 257's result: 1 shows the password field and requires a password, while 2
	 * hides the field.
	 */
	private boolean isNeedPwd = false;//提交手机验证时，用到密码。
	private final int requestCode_add = 100;
	/**
	 * Holds the last phone text the watcher saw, so callbacks with unchanged text do not reset the
	 * code.
	 */
	private String inputPhoneStr = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTopTitle(R.string.AddPersonPhone_title);
		setNextBtnText(R.string.next);
		findView();
		verifyText = new VerifyText(this);
		et_phone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 手机号改变后需重新获取验证码
				if(!inputPhoneStr.equals(s.toString())){
					inputPhoneStr = s.toString();
					isClickGetVerify = false;
					et_verify.setText("");
					removeRunnable(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	//根据id 获取对象  
	private void findView() {
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_verify = (EditText) findViewById(R.id.et_verificationCode);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_getVer = (Button) findViewById(R.id.btn_getCode);
		layout_password = (LinearLayout) findViewById(R.id.layout_password);
	}
	
	public void getCode(View view){
		phone = et_phone.getText().toString().trim();
		if (StringUtils.isEmpty(phone)) {
			KYUtils.showToast(this, R.string.str_phone_null);
		} else if (phone.length() != 11) {
			KYUtils.showToast(this, R.string.str_phone_format_error);
		} else {
			isClickGetVerify = true;
			btn_getVer.setEnabled(false);
			btn_getVer.setBackgroundResource(R.drawable.btn_getverify_press);
			// The countdown starts at once, before request 257 answers; bindData stops it again if
			// the result is not 1 or 2.
			handler_time.post(runnable);
			NetWorkTask netWorkTask = new NetWorkTask();
			netWorkTask.execute(this, 257, phone, "reg", kyHandler);
			KYUtils.hideInputMethod(this);
		}
	}
	
	/**
	 * Starting from 60, the first run shows "59S", and each later run shows one less a second
	 * later. The run after "1S" brings time to 0 and calls removeRunnable(true), which restores 60
	 * and the request-again label about 59 seconds after the tap.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			time--;
			if (time >= 1) {
				btn_getVer.setText(new StringBuffer().append(time).append("S").toString());
				handler_time.postDelayed(runnable, 1000);
			} else {
				removeRunnable(true);
			}
		}
	};
	
	/**
	 * Resets the counter and the button both when the countdown runs out (isAgain true) and when
	 * it is cancelled by a phone edit or a failed request.
	 */
	private void removeRunnable(boolean isAgain){
		time = TIME_INIT;
		btn_getVer.setBackgroundResource(R.drawable.btn_getverify_normal);
		if(isAgain){
			btn_getVer.setText(R.string.register_btn_getVer_again);
		}else{
			btn_getVer.setText(R.string.register_btn_getVer);
		}
		btn_getVer.setEnabled(true);
		if (handler_time != null) {
			handler_time.removeCallbacks(runnable);
		} else {
			handler_time = new Handler();
			time = 0;
		}
	}
	
	private void requestFocusForEditText(EditText editText) {
		editText.requestFocus();
		editText.setSelection(editText.getText().toString().length());
		KYUtils.showInputMethod(editText, this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing pending callbacks stops the countdown from touching the button after the
		// activity is destroyed.
		handler_time.removeCallbacks(runnable);
		handler_time = null;
		handler = null;
	}
	
	//Request Code =256
	private void requestData_shopCheckPhone(){
		showProgressDialog();
		NetWorkTask netWorkTask = new NetWorkTask();
		// The typed code is sent as an int, together with the smsId from request 3, which stays 0
		// if that request never returned a nonzero value.
		netWorkTask.execute(this, 256,
				pref.getUserUid(), phone, smsId,
				Integer.parseInt(et_verify.getText().toString().trim()), kyHandler);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the info screen finishes with RESULT_OK, this screen passes the same result back
		// and closes, so both steps end together.
		if (resultCode == RESULT_OK && requestCode == requestCode_add) {
			setResult(RESULT_OK);
			finish();
		}
	}
	
	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
		phone = et_phone.getText().toString().trim();
		verify = et_verify.getText().toString().trim();
		password = et_password.getText().toString().trim();
		
		if (StringUtils.isEmpty(phone)) {
			KYUtils.showToast(this, R.string.str_phone_null);
			requestFocusForEditText(et_phone);
		} else if (phone.length() != 11) {
			KYUtils.showToast(this, R.string.str_phone_format_error);
			requestFocusForEditText(et_phone);
		} else if (!isClickGetVerify) {
			KYUtils.showToast(this, R.string.AddPersonPhone_tip1);
		} else if (TextUtils.isEmpty(verify)) {
			KYUtils.showToast(this, getString(R.string.register_tip1));
			requestFocusForEditText(et_verify);
		} else {
			// When a password is required, a failed checkingPassword sends no request.
			if (isNeedPwd) {
				if (verifyText.checkingPassword(et_password,password)){
					requestData_shopCheckPhone();
				} 
			}
			if (!isNeedPwd) {
				requestData_shopCheckPhone();
			}
		}
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_add_member_phone, null);
	}

	@Override
	public void bindData(int tag, Object object) {
		if(tag == 257){
			if (object != null && (object instanceof Integer)) {
				int result = (Integer) object;
				if (result == 1 || result == 2) {
					NetWorkTask netWorkTask = new NetWorkTask();
					//3, 代表接口编号验证码。
					netWorkTask.execute(this, 3, phone, kyHandler);
					KYUtils.showToast(this, getString(R.string.AddPersonPhone_tip2));
					if (result == 1) {
						layout_password.setVisibility(View.VISIBLE);
						isNeedPwd = true;
					}else{
						layout_password.setVisibility(View.GONE);
						isNeedPwd = false;
					}
				}else{
					removeRunnable(false);
				}
			}else{
				removeRunnable(false);
			}
		}else if(tag == 256){
			if (object instanceof KYUserInfo) {
				KYUserInfo userInfo = (KYUserInfo) object;
				if (userInfo != null) {
					Intent intent = new Intent(this, AddMemberInfoActivity.class);
					// The user is passed only when its uid is nonzero. Without it, the info screen
					// shows its editable add form; with it, the screen shows this user and asks
					// only for the job.
					if(userInfo.getUid()!=0){
						intent.putExtra("userInfo", userInfo);
					}
					intent.putExtra("smsId", smsId);
					intent.putExtra("loginPwd", password);
					intent.putExtra("validNum", Integer.parseInt(verify));
					intent.putExtra("phone", phone);
					startActivityForResult(intent,requestCode_add);					
				}
			}
		}else if(tag == 3){
			if (object instanceof Integer) {
				// A zero result is ignored, so any smsId from an earlier code stays in use.
				if (((Integer) object) != 0)
					smsId = ((Integer) object);
			}
		}
		kyHandler.sendEmptyMessage(5);
	}
}
