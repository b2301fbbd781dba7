/*
 * Second step of password recovery: the user types the code sent to the phone, and next() sends it
 * with the phone and smsId as the tag 4 request. A true reply opens FindPassword_NewPassword with
 * the phone and the code. A one-second Runnable counts down on the retrieve button. That button
 * asks for a new code with the tag 3 request, whose reply replaces smsId. onCreate replaces the
 * static handler so a later screen can finish this one, and the same handler drives the countdown.
 */
package com.miterel.ui.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.util.IBindData;
import com.miterel.util.NetWorkTask;

/**
 * 找回密码(验证码获取)
 * 
 */
public class FindPassword_Verify extends KYMenuActivity implements IBindData {
	private EditText et_number;
	private String phone;
	private TextView tv_phoneNumber;
	private int verify;
	private int smsId;
	private final int TIME_INIT = 60;
	private Button btn_retrieve;
	private int time = TIME_INIT;
	/**
	 * Set once the retrieve button is used. While it is true, an expired countdown resets the text
	 * but leaves the button disabled.
	 */
	Boolean fitst_back = false;
	public static Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.findPassword_title);
		setNextBtnText(R.string.next);
		findView();
		phone = getIntent().getStringExtra("number");
		smsId = getIntent().getIntExtra("smsId", 0);
		tv_phoneNumber.setText(getString(R.string.registerVerify_tip1) + phone);
		btn_retrieve.setOnClickListener(new mClickListener());
		btn_retrieve.setEnabled(false);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				finish();
			}
		};
		// Must follow the assignment above, because runnable reposts itself through whatever
		// handler the field holds at that time.
		handler.postDelayed(runnable, 1000);
	}

	class mClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == btn_retrieve) {
				fitst_back = true;
				time = TIME_INIT;
				handler.postDelayed(runnable, 1000);
				btn_retrieve.setBackgroundResource(R.drawable.bg_tag_skill_select);
				btn_retrieve.setEnabled(false);
				new NetWorkTask().execute(FindPassword_Verify.this, 3, phone, kyHandler);
			}
		}
	}

	private void findView() {
		et_number = (EditText) findViewById(R.id.et_number);
		tv_phoneNumber = (TextView) findViewById(R.id.tv_phoneNumber);
		btn_retrieve = (Button) findViewById(R.id.btn_retrieve);
	}

	@Override
	protected void back() {
		finish();

	}

	@Override
	protected void next() {
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(et_number.getApplicationWindowToken(), 0);
		// Codes longer than six characters are rejected before parsing. Shorter ones such as
		// "0123" parse to the int 123, which is what is sent and passed on.
		if (et_number.getText().toString().trim().equals("")) {
			KYUtils.showToast(this, getString(R.string.register_tip1));
		} else if (et_number.getText().toString().trim().length() > 6) {
			KYUtils.showToast(getApplicationContext(), R.string.yanzhengma_error);
		} else {
			verify = Integer.valueOf(et_number.getText().toString().trim());
			new NetWorkTask().execute(FindPassword_Verify.this, 4, phone, verify, smsId, "", 20, kyHandler);
		}
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_findpassword_verify, null);
	}

	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		if (tag == 4) {
			if (object instanceof Boolean && (Boolean) object) {
				startActivity(new Intent(this, FindPassword_NewPassword.class).putExtra("phone", phone).putExtra("verify", verify));
			}
		} else if (tag == 3) {
			if (object instanceof Integer && ((Integer) object) != 0) {
				int smsid = (Integer) object;
				// Later tag 4 requests use this new smsId in place of the one from the Intent.
				FindPassword_Verify.this.smsId = smsid;
			}
		}
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			time--;
			// Starting from 60, the first run shows 59S. The run that reaches 0 still shows 0S and
			// reposts, so the text resets on the 61st run, about 61 seconds after scheduling.
			if (time >= 0) {
				btn_retrieve.setText(Html.fromHtml(getString(R.string.retrieve)) + "(" + time + "S)");
				handler.postDelayed(runnable, 1000);
				btn_retrieve.setBackgroundResource(R.drawable.btn_getverify_press);
				btn_retrieve.setEnabled(false);
			} else {
				btn_retrieve.setText(R.string.retrieve);
				if (!fitst_back) {
					btn_retrieve.setBackgroundResource(R.drawable.btn_ok_normal);
					btn_retrieve.setEnabled(true);
				}
			}
		}
	};
}
