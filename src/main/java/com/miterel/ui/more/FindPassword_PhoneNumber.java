/*
 * First step of password recovery: reads an 11-character phone number and sends it with the device
 * id as the tag 77 request. A true reply in bindData triggers the tag 3 request for the same
 * number. A nonzero Integer reply to that opens FindPassword_Verify with the number, and with that
 * value as smsId. The static closeHandler lets a later screen finish this one.
 */
package com.miterel.ui.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.util.IBindData;
import com.miterel.util.NetWorkTask;
import com.miterel.util.StringUtils;

/**
 * 找回密码(手机号获取)
 * 
 */
public class FindPassword_PhoneNumber extends KYMenuActivity implements IBindData {
	private EditText et_phoneNum;
	private String mNumber;
	/**
	 * Assigned in onCreate. Any message it receives finishes this activity, whatever its what
	 * value.
	 */
	public static Handler closeHandler;
	public static FindPassword_PhoneNumber findPassword_PhoneNumber;
	private TelephonyManager tm;
	private String phoneHwId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.findPassword_title);
		setNextBtnText(R.string.next);
		findView();
		findPassword_PhoneNumber = this;
		tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		phoneHwId = tm.getDeviceId();
		closeHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				finish();
			}
		};
	}

	private void findView() {
		et_phoneNum = (EditText) findViewById(R.id.et_phoneNum);
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
		mNumber = et_phoneNum.getText().toString().trim();
		if (StringUtils.isEmpty(mNumber)) {
			KYUtils.showToast(this, R.string.str_phone_null);
		} else if (mNumber.length() != 11) {
			KYUtils.showToast(this, R.string.str_phone_format_error);
		} else {
			new NetWorkTask().execute(FindPassword_PhoneNumber.this, 77, mNumber, phoneHwId, kyHandler);
		}
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_findpassword_phone, null);
	}

	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		if (tag == 77) {
			// A reply that is not a true Boolean, including null, ends the flow on this screen
			// without a message.
			if (object instanceof Boolean && (Boolean) object) {
				new NetWorkTask().execute(FindPassword_PhoneNumber.this, 3, mNumber, kyHandler);
			}
		} else if (tag == 3) {
			// Zero counts as failure; a nonzero value becomes smsId on the next screen.
			if (object instanceof Integer && ((Integer) object) != 0) {
				int smsId = (Integer) object;
				Intent intent = new Intent(this, FindPassword_Verify.class);
				intent.putExtra("number", mNumber).putExtra("smsId", smsId);
				startActivity(intent);
			}
		}
	}
}
