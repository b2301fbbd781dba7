/*
 * Binds a phone number to a WeChat login in two steps. The get-code button checks for an
 * 11-character number, starts a 60-second countdown and asks the server about the phone under tag
 * 64. bindData then requests an SMS code (tag 3, whose id lands in smsId), fills in a generated
 * code locally, or sends a phone not yet bound to WeChat through an AlertDialog confirmation,
 * whose result arrives in onActivityResult. The bind button validates input and sends phone,
 * password, openid, isserver, smsId and the code under tag 166. A KYUserInfo reply logs into chat,
 * stores credentials and opens profile completion or the main screen.
 */
package com.miterel.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.chat.HXChatService;
import com.miterel.mode.CheckPhone;
import com.miterel.mode.KYUserInfo;
import com.miterel.service.LoginHXChat;
import com.miterel.ui.chat.AlertDialog;
import com.miterel.ui.page.MainActivity;
import com.miterel.ui.register.RegisterPerfect;
import com.miterel.util.NetWorkTask;
import com.miterel.util.StringUtils;
import com.miterel.util.VerifyText;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 微信:账号绑定
 * 
 */
public class WXLogBindPhone extends KYMenuActivity {
	private EditText et_phone, et_verify,et_password;
	private Button btn_getVer;
	private TextView bind;
	/**
	 * Countdown length in seconds; time returns to it whenever the countdown ends or is cancelled.
	 */
	private final int TIME_INIT = 60;
	private VerifyText verifyText;
	private String phone;
	private int time = TIME_INIT;
	private Handler handler_time = new Handler();
	private InputMethodManager manager;
	/**
	 * password holds the SHA1 value once bind is tapped on the password path, while mingwenPwd
	 * keeps the plain text; both stay empty strings when the phone is marked as already
	 * registered.
	 */
	private String password = "";
	private String mingwenPwd = "";
	/**
	 * Zero until a tag-3 reply brings a nonzero id; sent with the bind request either way.
	 */
	private int smsId = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(getString(R.string.bindphone));
		hideNextBtn();
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		verifyText = new VerifyText(this);
		findView();
		btn_getVer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				MobclickAgent.onEvent(WXLogBindPhone.this, "DLWXClickVer");
				phone = et_phone.getText().toString().trim();
				if (StringUtils.isEmpty(phone)) {
					KYUtils.showToast(WXLogBindPhone.this,
							R.string.str_phone_null);
					return;
				} else if (phone.length() != 11) {
					KYUtils.showToast(WXLogBindPhone.this,
							R.string.str_phone_format_error);
					return;
				}
				// The button stays disabled until removeRunnable runs, either when the countdown
				// ends or when the check reply leads to a reset.
				btn_getVer.setEnabled(false);
				btn_getVer.setBackgroundResource(R.drawable.btn_getverify_press);
				// Cleared before each check so the bind request carries true only when the latest
				// tag-64 reply chose server-sent SMS.
				isserver = false;
				// Posted with no delay, so the first tick shows 59S at once.
				handler_time.post(runnable);
				MobclickAgent.onEvent(WXLogBindPhone.this, "DLWXCheckPhone");
				// 先查询手机,在发验证码
				new NetWorkTask().execute(WXLogBindPhone.this,64,
						phone, "logBind", kyHandler);
				manager.hideSoftInputFromWindow(
						et_phone.getApplicationWindowToken(), 0);
			}
		});

		bind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(WXLogBindPhone.this, "DLWXClickBind");
				phone = et_phone.getText().toString().trim();
				password = et_password.getText().toString().trim();
				int verify = 0;
				if (StringUtils.isEmpty(phone)) {
					KYUtils.showToast(WXLogBindPhone.this,
							R.string.str_phone_null);
					requestFocusForEditText(et_phone);
					return;
				} else if (phone.length() != 11) {
					KYUtils.showToast(WXLogBindPhone.this,
							R.string.str_phone_format_error);
					requestFocusForEditText(et_phone);
					return;
				} else if (et_verify.getText().toString().trim().equals("")) {
					KYUtils.showToast(WXLogBindPhone.this,
							getString(R.string.register_tip1));
					requestFocusForEditText(et_verify);
					return;
				} else {
					verify = Integer.parseInt(et_verify.getText().toString()
							.trim());
				}
				
				// After a confirming dialog result the password row is hidden and wxbind_havephone
				// is true, so neither the password check nor the hashing runs.
				if(!wxbind_havephone){
				   if(!verifyText.checkingPassword(et_password, password))return;
				   mingwenPwd=password;
				   try {
				       password=KYUtils.SHA1(password);
				   } catch (Exception e) {
				       e.printStackTrace();
				   }
				}
				
				showDialog(DIALOG_PROGRESS_ID);
				MobclickAgent.onEvent(WXLogBindPhone.this, "DLWXRequestBind");
				//微信手机绑定
				new NetWorkTask().execute(WXLogBindPhone.this,166, phone,password,
						pref.getOpenid(),"wx",isserver,0,smsId,verify,mingwenPwd,"",
						kyHandler);
			}
		});
	}
	/**
	 * Runs once per second: starting from 60 it shows 59S, 58S and so on down to 0S, and on the
	 * following tick (time -1) calls removeRunnable, about 61 seconds in all.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			time--;
			if (time >= 0) {
				btn_getVer.setText(time + "S");
				handler_time.postDelayed(runnable, 1000);
			} else {
				removeRunnable();
			}
		}
	};

	/**
	 * Stops pending ticks and restores the counter and the button, so a new code can be requested.
	 */
	private void removeRunnable() {
		handler_time.removeCallbacks(runnable);
		time = TIME_INIT;
		btn_getVer.setBackgroundResource(R.drawable.btn_getverify_normal);
		btn_getVer.setText(R.string.register_btn_getVer_again);
		btn_getVer.setEnabled(true);
	}
	/**
	 * Set only by a confirming dialog result; it changes what the bind click checks and sends.
	 */
	private boolean wxbind_havephone=false;
	private boolean isserver=false;
	@Override
	public void bindData(int tag, Object object) {
		if (tag == 166) {
			if (object != null && object instanceof KYUserInfo) {
				// islist and button come from the intent that started this screen and are passed
				// on only to RegisterPerfect.
				String islist=getIntent().getStringExtra("islist");
				int button = getIntent().getIntExtra("button",0);
				KYUserInfo userInfo = (KYUserInfo) object;
				if (userInfo != null) {
					String id = userInfo.getHxName();
					String pwd = userInfo.getLoginPwdSha1();
					// Chat login uses the hxName and SHA1 password from the reply, not the typed
					// password.
					startService(new Intent(getApplicationContext(),
							HXChatService.class));
					startService(new Intent(getApplicationContext(),
							LoginHXChat.class).putExtra("id", id).putExtra(
							"pwd", pwd));
					String headimg = userInfo.getHeadImg();
					String nick = userInfo.getNickname();
					int age=userInfo.getAge();
					String sex = userInfo.getSex();
					// An empty sex, head image or nickname, or an age of 0, routes to
					// RegisterPerfect with the current values; otherwise auto-login is turned on
					// and MainActivity opens.
					if (sex.equals("")||headimg.equals("")||nick.equals("")||age==0){
					    MobclickAgent.onEvent(this, "DLWXBindRegisterPerfect");
					    //完善信息
					    startActivity(new Intent(this, RegisterPerfect.class).putExtra("headimg", headimg).putExtra("nick", nick).putExtra("age",age ).putExtra("sex", sex).putExtra("islist",islist).putExtra("button",button));
					}else{ //已绑定
					    MobclickAgent.onEvent(this, "DLWXBindSuccess");
					    pref.setAntoLogin(true);
					    startActivity(new Intent(this, MainActivity.class));
					}
					
					// Stored on both paths; the saved password is the reply's SHA1 value.
					pref.setBindPhone(true);
					pref.setUsername(phone);
					pref.setPassword(pwd);  
					KYUtils.showToast(getApplicationContext(), getString(R.string.bindsuccess));
					finish();
				}
			}
			// Sent after every tag-166 reply, whether or not it held a KYUserInfo.
			kyHandler.sendEmptyMessage(5);
		}else if (tag == 64) {
			if (object != null && object instanceof CheckPhone) {
				CheckPhone checkPhone = (CheckPhone) object;
				if (checkPhone!=null) {
					// Status 1 goes straight to a code; status 2 leads to the bind confirmation
					// unless the phone is already bound to WeChat. Other statuses leave the
					// countdown running.
					if (checkPhone.getPhoneSt() == 1) {
						if(checkPhone.getSendSmsBy().equals("server")){
						    isserver=true;
						    MobclickAgent.onEvent(this, "DLWXSendVer");
						    new NetWorkTask().execute(this,3, phone,
							kyHandler);
						}else{  //本地验证码
						    // With local codes, a six-digit value is filled in after two seconds:
						    // a random value in [0, 1) times 899999 truncates to 0..899998, plus
						    // 100000 gives 100000..999998.
						    new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
							    int min = 100000;
							    int range = 899999;
							   int code=(int)(Math.random()*(range))+min;
							   et_verify.setText(code+"");
							}
						   }, 2000);
						}
					} else if (checkPhone.getPhoneSt() == 2) {
						// 执行跳转流程
						if (!checkPhone.getBindWX()) {
						    if(checkPhone.getSendSmsBy().equals("server")){
							isserver=true;
						    }
							MobclickAgent.onEvent(this, "DLWXTipBindPhone");
							Intent intent = new Intent(getApplicationContext(),
									AlertDialog.class);
							intent.putExtra("msg", getApplicationContext()
									.getString(R.string.wxbindphone));
							intent.putExtra("title", getApplicationContext()
									.getString(R.string.tip));
							intent.putExtra("cancel", true);
							intent.putExtra("frombindphone",true);
							// Request code 1; the dialog's result code decides the next step in
							// onActivityResult.
							startActivityForResult(intent, 1);
						} else {
							removeRunnable();
							KYUtils.showToast(getApplicationContext(),
									R.string.wxbindphoneed);
						}
					}
				}

			} else
				removeRunnable();
		}else if (tag ==3) {
		    if (object != null && object instanceof Integer) {
			// Only a nonzero id replaces smsId.
			if((Integer)object!=0){
			    smsId=(Integer)object;
			    MobclickAgent.onEvent(this, "DLWXSendVerSuccess");
			}
		    }
		}
	}

	private void findView() {
		et_phone = (EditText) findViewById(R.id.et_account);
		et_verify = (EditText) findViewById(R.id.et_verify);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_getVer = (Button) findViewById(R.id.btn_getVer);
		bind = (TextView) findViewById(R.id.bind);

	}

	private void requestFocusForEditText(EditText edit) {
		edit.requestFocus();
		edit.setSelection(edit.getText().toString().length());
		KYUtils.showInputMethod(edit, this);
	}

	@Override
	protected void next() {

	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_bindphone, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 1 (confirm) marks the phone as already registered, hides the password row and
		// requests the code; result 2 cancels the countdown; other results do nothing.
		if (resultCode == 1) {
		    wxbind_havephone=true;
		    findViewById(R.id.linear_pwd).setVisibility(View.GONE);
		    MobclickAgent.onEvent(this, "DLWXTipBindSendVer");
		   //点确定手机绑定该微信
		    new NetWorkTask().execute(this,3, phone,kyHandler);
		} else if (resultCode == 2) {
			removeRunnable();
		}
	}

	@Override
	protected void back() {
	    // MainActivity.handler is static and may be null, so the cancel message is sent only when
	    // it exists.
	    if (MainActivity.handler != null) {
	    	MainActivity.handler.sendEmptyMessage(MainActivity.cancle_login);
	    }
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so no tick touches the button after destruction.
		handler_time.removeCallbacks(runnable);
		handler = null;
		handler_time=null;
	}
}
