/*
 * Shows the details of a withdrawal screen, all set to empty strings in init, next to a field for
 * a verification code. Tapping the get-code button starts a visible 50-second countdown. A single
 * Runnable re-posts itself each second on the activity's Handler and decrements the shared time
 * counter. When the counter drops below zero, it resets and re-enables the button. The listener
 * acts only for btn_getVer, so taps on imgBtn_ok reach it but do nothing.
 */
package com.miterel.ui.vault;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;

/**
 * 提现-获取验证码
 * 
 */

public class IdentifyingCode extends KYMenuActivity{
	private TextView tv_date, tv_money, tv_bankOfDeposit, tv_bankCardNumber,
			tv_telephoneNumber;
	private EditText et_identifyingCode;
	private Button btn_getVer;
	private ImageButton imgBtn_ok;

	// 总时间
	private final int TIME_INIT = 50;
	/**
	 * The countdown state is shared by getIdentifyingCode, which shows it, and runnable, which
	 * decrements it and restores TIME_INIT.
	 */
	private int time = TIME_INIT;

	/**
	 * Created while the activity is built, so runnable runs on the UI thread and can touch
	 * btn_getVer.
	 */
	private Handler handler = new Handler();

	private String dateStr, moneyStr, bankOfDepositStr, bankCardNumberStr;
	private String telStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTopTitle(R.string.identifyingCode_title);
		hideNextBtn();
		findView();

		init();

		btn_getVer.setOnClickListener(new MyClickListener());
		imgBtn_ok.setOnClickListener(new MyClickListener());
	}

	/**
	 * Resets every display string to "" and pushes each one into its TextView.
	 */
	private void init() {
		dateStr = "";
		telStr = "";
		moneyStr = "";
		bankOfDepositStr = "";
		bankCardNumberStr = "";

		tv_date.setText(dateStr);
		tv_money.setText(moneyStr);
		tv_bankOfDeposit.setText(bankOfDepositStr);
		tv_bankCardNumber.setText(bankCardNumberStr);
		tv_telephoneNumber.setText(telStr);

	}

	class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == btn_getVer) {
				getIdentifyingCode();
			}
		}
	}

	private void getIdentifyingCode() {
		// 计时器
		btn_getVer.setBackgroundResource(R.drawable.btn_getverify_press);
		// Disabling the button stops a second tap from starting a second post chain, which would
		// make the count fall twice a second.
		btn_getVer.setEnabled(false);
		btn_getVer.setText(time + "S");
		// Trace: the button shows "50S", then each tick shows 49 down to "0S". The next tick makes
		// time -1, which resets it. That is about 51 seconds in total.
		handler.postDelayed(runnable, 1000);

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard using the window token of the code field.
		imm.hideSoftInputFromWindow(et_identifyingCode.getApplicationWindowToken(), 0);
	}

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			time--;
			// Accepting 0 means "0S" is shown for a full second before the reset branch runs.
			if (time >= 0) {
				btn_getVer.setText(time + "S");
				handler.postDelayed(this, 1000);
			} else {
				// Restoring TIME_INIT here lets the next tap count from 50 again.
				time = TIME_INIT;
				btn_getVer
						.setBackgroundResource(R.drawable.btn_getverify_normal);
				btn_getVer.setText(R.string.register_btn_getVer_again);
				btn_getVer.setEnabled(true);
			}
		}
	};

	private void findView() {
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_bankOfDeposit = (TextView) findViewById(R.id.tv_bankOfDeposit);
		tv_bankCardNumber = (TextView) findViewById(R.id.tv_bankCardNumber);
		tv_telephoneNumber = (TextView) findViewById(R.id.tv_telephoneNumber);
		et_identifyingCode = (EditText) findViewById(R.id.et_identifyingCode);
		btn_getVer = (Button) findViewById(R.id.btn_getVer);
		imgBtn_ok = (ImageButton) findViewById(R.id.imgBtn_ok);
	}
	
	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
		
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_identifying_code, null);
	}
}
