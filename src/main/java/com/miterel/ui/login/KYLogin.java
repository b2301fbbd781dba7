/*
 * Shows the login screen and starts one of two sign-ins: a number and password hashed with
 * KYUtils.SHA1 and posted with tag 1, or a WeChat authorization whose code comes back as a wxlogin
 * message on the static handler and is posted with tag 155. Replies arrive in bindData under the
 * same tags. bindData stores credentials in KYPreferences, starts the chat services and opens
 * MainActivity, RegisterPerfect or WXLogBindPhone, then finishes this screen. onCreate replaces
 * the static handler, so it must run before any message or request uses it, and every request is
 * preceded by the progress dialog that bindData later dismisses.
 */
package com.miterel.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.chat.HXChatService;
import com.miterel.define.widget.AlwaysMarqueeTextView;
import com.miterel.define.widget.KYRoundImageView;
import com.miterel.mode.KYUserInfo;
import com.miterel.service.LoginHXChat;
import com.miterel.ui.more.FindPassword_PhoneNumber;
import com.miterel.ui.more.WXLogBindPhone;
import com.miterel.ui.page.MainActivity;
import com.miterel.ui.register.RegisterAccount;
import com.miterel.ui.register.RegisterPerfect;
import com.miterel.util.IBindData;
import com.miterel.util.MyBDLoaction;
import com.miterel.util.NetWorkTask;
import com.miterel.util.VerifyText;
import com.miterel.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class KYLogin extends Activity implements IBindData {

	private KYPreferences		 pref;

	private TextView			 tv_notRegister;// 立即注册

	private TextView			 tv_forgetPassword;// 忘记密码

	private AlwaysMarqueeTextView	title;

	private RelativeLayout	 imgBtn_login;

	private RelativeLayout	 imgBtn_register;

	private EditText			et_number;

	private EditText			et_password;

	private KYRoundImageView	iv_head;

	/**
	 * Head image read from preferences in onCreate; the handler shows it only while the typed
	 * number equals the stored username.
	 */
	private String			  headImg;

	private ImageView			layout_login_weixin;

	private VerifyText		   verifyText;

	private InputMethodManager   manager;

	/**
	 * Refilled from the number field on a login click and on each changeImg message; bindData
	 * saves it as the username after a tag 1 reply, so it must still hold the submitted number
	 * then.
	 */
	String					   userName		 = "";

	/**
	 * Holds the hashed password after a valid login click; bindData saves it and also passes it to
	 * LoginHXChat as the chat password.
	 */
	String					   userPassword;

	protected static final int   DIALOG_PROGRESS_ID	= 1000;

	/**
	 * Null until the first showDialog reaches onCreateDialog, so dismissProgressDialog does
	 * nothing before any request.
	 */
	protected Dialog			 progressDialog;

	/**
	 * The msg.what value that asks the handler to refresh the head image from the current number
	 * field.
	 */
	private int				  changeImg	   = 2;

	/**
	 * Static so code outside this activity can post to it; onCreate swaps the plain initial
	 * Handler for the dispatching one, and that same reference is passed to every NetWorkTask.
	 */
	public static Handler		handler		 = new Handler();

	public static final int	  wxlogin		= 1;			// 点击微信登录

	public static final String   APP_ID		  = "YOUR_WX_APP_ID";// 设置自己的appid

	public static final String   APP_SECRET	 = "YOUR_WX_APP_SECRET";

	/**
	 * Starting-intent extras that are forwarded unchanged to the registration and phone-binding
	 * screens; islist becomes null when the intent lacks it, since getStringExtra replaces the
	 * empty default.
	 */
	private int				  button;				   // 聊天按钮

	private String			   islist		   = "";

	private IWXAPI			   api;

	public static String		 mAppid;

	private Button			   btn_back;

	static {

		mAppid = "YOUR_QQ_APP_ID"; // 分配的互联

	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		pref = KYPreferences.getInstance(this);
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		findView();

		button = getIntent().getIntExtra("button", 0);
		islist = getIntent().getStringExtra("islist");

		// The api must be registered here because the WeChat button sends its auth request through
		// this same object.
		api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		api.registerApp(APP_ID);

		MyBDLoaction.startBDLocation(getApplicationContext(), pref);

		// 注册界面按钮监听
		verifyText = new VerifyText(this);
		tv_notRegister.setOnTouchListener(new TextViewTouchListener1());
		tv_forgetPassword.setOnTouchListener(new TextViewTouchListener2());
		imgBtn_login.setOnClickListener(new ButtonClickListener());
		layout_login_weixin.setOnClickListener(new ButtonClickListener());

		imgBtn_register.setOnClickListener(new ButtonClickListener());

		headImg = pref.getHeadimg();
		// Prefills the last stored username; the head image only changes once a changeImg message
		// arrives.
		et_number.setText(pref.getUsername());

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				if (msg.what == changeImg) {

					userName = et_number.getText().toString().trim();

					// Example: if the field reads the stored username after trimming, the saved
					// head image loads; any other text, including empty, shows ic_default.
					if (userName.equals(pref.getUsername())) {

						KYUtils.loadImage(KYLogin.this, headImg, iv_head);
					} else {
						iv_head.setImageResource(R.drawable.ic_default);
					}

				} else if (msg.what == 10) {
					if (bundle != null) {
						String errMessage = bundle.getString("errorMessage");
						if (!TextUtils.isEmpty(errMessage))
							KYUtils.showToast(KYLogin.this, errMessage);
					}
				}

				else if (msg.what == wxlogin) {
					// 第三方登录获取的code值
					String code = bundle.getString("code");
					KYLogin.this.showDialog(DIALOG_PROGRESS_ID);
					// Tag 155 routes the reply to the WeChat branch of bindData, the empty strings
					// fill arguments not used by this sign-in, and the dialog shown above stays up
					// until that branch dismisses it.
					new NetWorkTask().execute(KYLogin.this, 155, code, "",
							"", "wx", handler);
				} else if (msg.what == 3) {
					finish();
				}
			}
		};

	}

	/**
	 * 查找控件
	 * */
	private void findView() {
		et_number = (EditText) this.findViewById(R.id.et_number);
		et_password = (EditText) this.findViewById(R.id.et_password);
		tv_notRegister = (TextView) this.findViewById(R.id.tv_notRegister);
		tv_forgetPassword = (TextView) this.findViewById(R.id.tv_forgetPassword);
		imgBtn_login = (RelativeLayout) this.findViewById(R.id.imgBtn_login);
		imgBtn_register = (RelativeLayout) this.findViewById(R.id.imgBtn_register);
		iv_head = (KYRoundImageView) this.findViewById(R.id.iv_head);
		layout_login_weixin = (ImageView) this.findViewById(R.id.layout_login_weixin);
		title = (AlwaysMarqueeTextView) this.findViewById(R.id.title);
		title.setText(getString(R.string.login));
		btn_back = (Button) findViewById(R.id.btn_back);
		// Notifies MainActivity that login was abandoned, only when its static handler exists,
		// before closing.
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (MainActivity.handler != null) {
					MainActivity.handler.sendEmptyMessage(MainActivity.cancle_login);
				}
				KYLogin.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	/**
	 * 注册酷约登陆
	 * 
	 * */
	private void loginKuaiyue(String userName, String userPassword) {

		// Tag 1 ties the reply to the password branch of bindData.
		new NetWorkTask().execute(this, 1, userName,
				userPassword, handler);
	}

	/**
	 * 用于处理登录返回的信息
	 * */
	
	public void bindData(int tag, Object object) {
		// Only a KYUserInfo reply counts as success; any other object, or null, just dismisses the
		// dialog and leaves the screen open for another try.
		if (tag == 1) {
			if (object != null && object instanceof KYUserInfo) {
				KYUserInfo user = (KYUserInfo) object;
				String id = user.getHxName();
				String headimg = user.getHeadImg();

				// Saves the number and hashed password that were submitted on the click, not
				// values from the reply.
				pref.setBindPhone(true);
				pref.setUsername(userName);
				pref.setPassword(userPassword);
				// 启动环信聊天 登录
				startService(new Intent(getApplicationContext(), HXChatService.class));
				startService(new Intent(getApplicationContext(), LoginHXChat.class)
						.putExtra("id", id).putExtra("pwd", userPassword));
				// 判断头像是否为空
				if (headimg.equals("")) {
					startActivity(new Intent(this, RegisterPerfect.class).putExtra(
							"islist", islist).putExtra("button", button));

				} else {
					pref.setAntoLogin(true);
					Intent intent = new Intent(this, MainActivity.class);
					startActivity(intent);
				}
				dismissProgressDialog();
				
				finish();

			} else {
				dismissProgressDialog();
			}

		}

		else if (tag == 155) {
			if (object != null && object instanceof KYUserInfo) {
				KYUserInfo info = (KYUserInfo) object;

				if (info != null) {
					// 判断该微信是否绑定手机号
					if (info.getUid() > 0) {
						String id = info.getHxName();
						// The hashed password from the reply serves as the chat password and, when
						// a phone exists, as the stored password.
						String pwd = info.getLoginPwdSha1();
						startService(new Intent(getApplicationContext(),
								HXChatService.class));
						// 启动环信聊天 登录
						startService(new Intent(getApplicationContext(), LoginHXChat.class)
								.putExtra("id", id).putExtra("pwd", pwd));
						String headimg = info.getHeadImg();
						String nick = info.getNickname();
						int age = info.getAge();

						String phone = info.getPhone();

						// 判断phone是否为空
						if (!phone.equals("")) {

							// Only a reply with a phone updates the remembered username and
							// password.
							pref.setBindPhone(true);
							pref.setUsername(phone);// 将显示的用户名的值修改
							pref.setPassword(pwd);// 将用户的密码存入到preference中
						}

						String sex = info.getSex();
						// 资料全部填完直接进入首页
						if (!sex.equals("") && !headimg.equals("") && !nick.equals("")
								&& age != 0) {

							// Auto login is enabled only when sex, head image, nickname and a
							// nonzero age are all present; for example age 0 alone sends the user
							// to RegisterPerfect with the known fields prefilled.
							pref.setAntoLogin(true);
							Intent intent = new Intent(this, MainActivity.class);
							startActivity(intent);

							KYUtils.LogError("下载_微信_点击微信登录后进入首页");
							MobclickAgent.onEvent(this, "DLWXLoginMain");
						}
						// 去完善资料
						else {

							KYUtils.LogError("下载_微信_点击微信登录后去完善资料");
							MobclickAgent.onEvent(this, "DLWXRegisterPerfect");

							Intent intent = new Intent(this, RegisterPerfect.class)
									.putExtra("headimg", headimg).putExtra("nick", nick)
									.putExtra("age", age).putExtra("sex", sex)
									.putExtra("islist", islist).putExtra("button", button);
							startActivity(intent);

						}

					} else {
						KYUtils.LogError("下载_微信_点击微信登录后去绑定手机号");
						MobclickAgent.onEvent(this, "DLWXBindPhone");

						Intent intent = new Intent(this, WXLogBindPhone.class)
								.putExtra("islist", islist).putExtra("button", button)
								.putExtra("from_login", true);
						startActivity(intent);
					}

				}

				// Every user reply closes this screen, whichever page was opened above.
				dismissProgressDialog();
				finish();

			} else {
				dismissProgressDialog();
			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);

	}

	class TextViewTouchListener1 implements View.OnTouchListener {

		
		public boolean onTouch(View v, MotionEvent event) {
			// Colours the link while pressed; ACTION_UP opens registration and finishes this
			// screen, ACTION_CANCEL only restores the colour, and returning true consumes the
			// whole gesture.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				tv_notRegister.setTextColor(getResources().getColor(R.color.red));
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				tv_notRegister.setTextColor(getResources().getColor(R.color.color_main));
				// 点击文字 跳转到注册页面
				KYLogin.this.startActivity(new Intent(KYLogin.this,
						RegisterAccount.class).putExtra("islist", islist).putExtra(
						"button", button));
				KYLogin.this.finish();

			} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				tv_notRegister.setTextColor(getResources().getColor(R.color.color_main));
			}
			return true;
		}
	}

	class TextViewTouchListener2 implements View.OnTouchListener {

		
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				tv_forgetPassword.setTextColor(getResources().getColor(R.color.black));
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				tv_forgetPassword.setTextColor(getResources().getColor(R.color.gray));
				// Unlike the register link, this keeps the login screen open beneath password
				// recovery.
				KYLogin.this.startActivity(new Intent(KYLogin.this,
						FindPassword_PhoneNumber.class));
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				tv_forgetPassword.setTextColor(getResources().getColor(R.color.gray));
			}
			return true;
		}

	}

	class ButtonClickListener implements View.OnClickListener {

		
		public void onClick(View v) {
			if (v == imgBtn_login) {
				// Set to 0 here against 1 on the WeChat button, marking which flow was started.
				WXEntryActivity.which = 0;
				// 点击登陆
				userName = et_number.getText().toString().trim();
				userPassword = et_password.getText().toString().trim();

				// Both checks must pass before anything is hashed or sent; VerifyText also
				// receives each EditText.
				if (verifyText.checkingNumber(et_number, userName)
						&& verifyText.checkingPassword(et_password, userPassword)) {
					try {
						// Replaces the plain password with its hash; if hashing throws, the
						// exception is printed and the trimmed text is sent as it is.
						userPassword = KYUtils.SHA1(userPassword);
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					manager.hideSoftInputFromWindow(
							et_number.getApplicationWindowToken(), 0);
					// Without a network the dialog is never shown and a toast appears instead.
					if (KYUtils.isAvailable(KYLogin.this)) {
						// 弹出等待框
						KYLogin.this.showDialog(DIALOG_PROGRESS_ID);
						loginKuaiyue(userName, userPassword);
					} else {
						KYUtils.showToast(KYLogin.this, R.string.str_http_failed);
					}
				}
			} else if (v == layout_login_weixin) {
				// 点击微信登陆

				KYUtils.LogError("下载_微信_点击微信登录");
				MobclickAgent.onEvent(KYLogin.this, "DLWeixinLogin");

				WXEntryActivity.which = 1;
				if (KYUtils.isAvailable(KYLogin.this)) {
					// The request goes through the api registered in onCreate; the code it yields
					// is handled when a wxlogin message reaches the handler.
					SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					req.state = "wechat_sdk_demo_test";
					api.sendReq(req);
				} else {
					KYUtils.showToast(KYLogin.this, R.string.str_http_failed);
				}

			} else if (v == imgBtn_register) {
				KYUtils.LogError("下载_登录界面点击注册");
				MobclickAgent.onEvent(KYLogin.this, "DLRegister");
				startActivity(new Intent(KYLogin.this, RegisterAccount.class).putExtra(
						"islist", islist).putExtra("button", button));
				finish();
			}
		}

	}

	/**
	 * 按下手机上的返回键，结束该页面到首页
	 **/
	@Override
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Runs for every key, not only back, notifying MainActivity before the default handling
		// decides what the key does.
		if (MainActivity.handler != null) {
			MainActivity.handler.sendEmptyMessage(MainActivity.cancle_login);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * removeDialog drops the cached dialog so the next showDialog calls onCreateDialog again and
	 * builds a fresh one.
	 */
	protected void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			KYLogin.this.removeDialog(DIALOG_PROGRESS_ID);
		}
	}

	/**
	 * 创建dialog
	 * */
	protected Dialog onCreateDialog(int id) {

		switch (id) {
			case DIALOG_PROGRESS_ID:
				// Discards any earlier instance so only one progress dialog exists at a time.
				if (progressDialog != null) {
					progressDialog.dismiss();
					KYLogin.this.removeDialog(DIALOG_PROGRESS_ID);
				}
				// ProgressDialog.show already displays the dialog; the same object is returned so
				// the activity manages it under DIALOG_PROGRESS_ID.
				progressDialog = ProgressDialog.show(KYLogin.this, "",
						getString(R.string.logining), true, true);

				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					
					public void onCancel(DialogInterface dialog) {

					}

				});

				// The dialog starts non-cancelable, but the first key event makes it cancelable
				// and returns false so the key is still processed; a back press after that can
				// cancel it.
				progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						progressDialog.setCancelable(true);
						return false;
					}
				});
				progressDialog.setCancelable(false);
				return progressDialog;

			default:
				return super.onCreateDialog(id);
		}

	}

}
