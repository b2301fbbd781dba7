/*
 * Binds a phone number to the current account using an SMS verification code. Tapping the get-code
 * button validates the number and sends request 64. Its CheckPhone reply decides whether the
 * server sends the SMS, in which case request 3 returns an SMS id, and starts a 60-second
 * countdown on the button via handler_time and runnable. Tapping bind validates the fields and
 * sends request 166 with the SHA-1 password, the plain password, openid, isserver, smsId and the
 * code. A KYUserInfo reply stores the new login, restarts the LoginHXChat service, messages the
 * screen chosen by frompage and closes.
 */
package com.miterel.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.CheckPhone;
import com.miterel.mode.KYUserInfo;
import com.miterel.service.LoginHXChat;
import com.miterel.ui.from.menu.PersonalHomepage;
import com.miterel.ui.page.MineFrame;
import com.miterel.util.NetWorkTask;
import com.miterel.util.StringUtils;
import com.miterel.util.VerifyText;

public class BindPhone extends KYMenuActivity {
	private EditText et_phone, et_verify, et_password;
	private String phone, password;
	private Button btn_getVer;
	private TextView bind;
	private VerifyText verifyText;
	private InputMethodManager manager;
	/**
	 * Countdown length in seconds; time counts down from it and removeRunnable resets time back to
	 * it.
	 */
	private final int TIME_INIT = 60;
	private int time = TIME_INIT, frompage;
	private Handler handler_time = new Handler();
	/**
	 * Id returned by request 3 and sent with request 166. It stays 0 when the server does not send
	 * the SMS or returns 0.
	 */
	private int smsId = 0;
	/**
	 * Becomes true only when request 64 says the server sends the SMS. It is reset to false on
	 * every new code request and is sent with request 166.
	 */
	private boolean isserver = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(getString(R.string.bindphone));
		hideNextBtn();
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		verifyText = new VerifyText(this);
		// A value of 1 or 2 selects which static handler is messaged after a successful bind; any
		// other value messages none.
		frompage = getIntent().getIntExtra("frompage", 0);

		findView();
		btn_getVer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				phone = et_phone.getText().toString().trim();
				if (StringUtils.isEmpty(phone)) {
					KYUtils.showToast(BindPhone.this, R.string.str_phone_null);
					return;
				} else if (phone.length() != 11) {
					KYUtils.showToast(BindPhone.this,
							R.string.str_phone_format_error);
					return;
				} else {
					if (KYUtils.isAvailable(BindPhone.this)) {
						// The button is disabled before the request so repeat taps send nothing
						// more. removeRunnable re-enables it when the reply is unusable or the
						// countdown ends.
						btn_getVer.setEnabled(false);
						btn_getVer.setBackgroundResource(R.drawable.btn_getverify_press);
						isserver = false;
						new NetWorkTask().execute(BindPhone.this,
								64, phone, "bind", kyHandler);
					} else {
						KYUtils.showToast(BindPhone.this,
								R.string.str_http_failed);
					}
					// 隐藏手机键盘
					manager.hideSoftInputFromWindow(
							et_phone.getApplicationWindowToken(), 0);
				}
			}
		});
		bind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phone = et_phone.getText().toString().trim();
				password = et_password.getText().toString().trim();
				if (StringUtils.isEmpty(phone)) {
					KYUtils.showToast(BindPhone.this, R.string.str_phone_null);
					requestFocusForEditText(et_phone);
				} else if (phone.length() != 11) {
					KYUtils.showToast(BindPhone.this,
							R.string.str_phone_format_error);
					requestFocusForEditText(et_phone);
				} else if (et_verify.getText().toString().trim().equals("")) {
					KYUtils.showToast(BindPhone.this,
							getString(R.string.register_tip1));
					requestFocusForEditText(et_verify);
				} else {
					// parseInt needs the trimmed code to be an integer.
					int verify = Integer.parseInt(et_verify.getText()
							.toString().trim());
					String mingwenPwd = password;
					// If hashing throws, password keeps its plain value and is sent as it is.
					try {
						password = KYUtils.SHA1(password);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// VerifyText checks the plain password, while the server receives both the
					// hash and the plain copy.
					if (verifyText.checkingPassword(et_password, mingwenPwd)) {
						showDialog(DIALOG_PROGRESS_ID);
						new NetWorkTask().execute(BindPhone.this,
								166, phone, password,
								pref.getOpenid(), "wx", isserver,
								pref.getUserUid(), smsId, verify, mingwenPwd, "",kyHandler);
					}
				}
			}
		});
	};

	/**
	 * Stops the countdown and restores the button so a new code can be requested; it also runs
	 * when request 64 returns no CheckPhone.
	 */
	private void removeRunnable() {
		handler_time.removeCallbacks(runnable);
		time = TIME_INIT;
		btn_getVer.setBackgroundResource(R.drawable.btn_getverify_normal);
		btn_getVer.setText(R.string.register_btn_getVer_again);
		btn_getVer.setEnabled(true);
	}

	@Override
	public void bindData(int tag, Object object) {
		// A reply that is not a KYUserInfo does nothing except send message 5 below.
		if (tag == 166) {
			if (object != null && object instanceof KYUserInfo) {
				KYUserInfo info = (KYUserInfo) object;
				if (info != null) {
					String id = info.getHxName();
					String pwd = info.getLoginPwdSha1();
					// The chat service is stopped and the chat client logged out before the
					// restart, so it logs in again with the new identity.
					stopService(new Intent(this, LoginHXChat.class));
					try {
						if (pref.getHaveLoginHX()) {
							EMChatManager.getInstance().logout();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					KYUtils.showToast(getApplicationContext(),getString(R.string.bindsuccess));

					pref.setBindPhone(true);
					pref.setUsername(phone);
					pref.setPassword(pwd);
					// The service receives the SHA-1 password computed on tap, while preferences
					// store the hash returned in the reply.
					startService(new Intent(this, LoginHXChat.class).putExtra(
							"id", id).putExtra("pwd", password));

					if (frompage == 1) {
						if (PersonalHomepage.handler != null) {
							PersonalHomepage.handler.sendEmptyMessage(6);
						}
					} else if (frompage == 2) {
						if (MineFrame.msgHandler != null) {
							MineFrame.msgHandler.sendEmptyMessage(9);
						}
					}
					finish();
				}
			}
			// Sent for every tag 166 reply, whether or not the bind succeeded.
			kyHandler.sendEmptyMessage(5);

		} else if (tag == 64) {
			if (object != null && object instanceof CheckPhone) {
				CheckPhone checkPhone = (CheckPhone) object;
				if (checkPhone != null
						&& checkPhone.getSendSmsBy().equals("server")) {
					isserver = true;
					handler_time.post(runnable);
					new NetWorkTask().execute(BindPhone.this,
							3, phone, kyHandler);
				} else {
					// Otherwise the button shows 60S and ticks after one second. The code field is
					// filled with a random number from 100000 to 999998, since Math.random stays
					// below 1.
					btn_getVer
							.setBackgroundResource(R.drawable.btn_getverify_press);
					btn_getVer.setEnabled(false);
					btn_getVer.setText(time + "S");
					handler_time.postDelayed(runnable, 1000);

					int min = 100000;
					int max = 999999;
					int i = (int) (Math.random() * (max - min)) + min;

					et_verify.setText(i + "");
				}
			} else {
				removeRunnable();
			}
		} else if (tag == 3) {
			// A zero or non-Integer reply keeps the previous smsId.
			if (object instanceof Integer && (Integer) object != 0) {
				smsId = (Integer) object;
			}
		}
	};

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Time is decremented before the test, so from 60 the button shows 59S down to 0S. The
			// tick that reaches -1 resets the button instead.
			time--;
			if (time >= 0) {
				btn_getVer.setText(time + "S");
				handler_time.postDelayed(runnable, 1000);
			} else {
				removeRunnable();
			}
		}
	};

	private void findView() {
		et_phone = (EditText) findViewById(R.id.et_account);
		et_verify = (EditText) findViewById(R.id.et_verify);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_getVer = (Button) findViewById(R.id.btn_getVer);
		bind = (TextView) findViewById(R.id.bind);
	}

	private void requestFocusForEditText(final EditText editText) {
		editText.requestFocus();
		editText.setSelection(editText.getText().toString().length());
		KYUtils.showInputMethod(editText, this);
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
		return inflater.inflate(R.layout.activity_bindphone, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Callbacks are removed before handler_time is set to null, so no pending tick runs
		// against the cleared field.
		handler_time.removeCallbacks(runnable);
		handler = null;
		handler_time = null;
	}
}
