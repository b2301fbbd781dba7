/*
 * Entry screen whose register and login buttons open RegisterAccount or KYLogin and finish this
 * activity. A wxlogin message on the static handler carries a WeChat code, which is posted with
 * tag 155 while a spinner shows; the reply reaches bindData under that tag, which opens
 * MainActivity with auto login only when the reply has a sex value. The back key ends every
 * tracked activity and the process.
 */
package com.miterel.ui.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.miterel.R;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.page.MainActivity;
import com.miterel.ui.register.RegisterAccount;
import com.miterel.util.ActivityHolder;
import com.miterel.util.IBindData;
import com.miterel.util.NetWorkTask;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

public class SixGridActivity extends Activity implements IBindData {

	private Button			   btn_register;// 新用户注册

	private Button			   btn_login;   // 老用户登录

	private KYPreferences		pref;

	/**
	 * Reset to false on each navigation, on destroy and on a tag 155 reply; nothing here sets it
	 * true.
	 */
	public static boolean		login = false;

	private LinearLayout		 layout_weixin_login;

	public static Handler		handler		 = new Handler();

	public static final int	  wxlogin		= 1;		   // 点击微信登录

	public static final String   APP_ID		  = "YOUR_WX_APP_ID";  // 设置自己的appid

	public static final String   APP_SECRET	 = "YOUR_WX_APP_SECRET";

	/** 等待框 变量 **/
	private ProgressDialog	   progDialog   = null;

	private IWXAPI			   api;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thefirst);
		findView();
		api = WXAPIFactory.createWXAPI(this, APP_ID, false);

		api.registerApp(APP_ID);

		pref = KYPreferences.getInstance(this);
		// 为注册按钮设置监听
		btn_register.setOnClickListener(new MyClickListener());

		// 为登录按钮设置监听
		btn_login.setOnClickListener(new MyClickListener());
		layout_weixin_login.setOnClickListener(new MyClickListener());
		// Created once and reused, restyled and shown for each wxlogin message.
		progDialog = new ProgressDialog(this);

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();

				if (msg.what == 10) {
					if (bundle != null) {
						String errMessage = bundle.getString("errorMessage");
						if (!TextUtils.isEmpty(errMessage))
							KYUtils.showToast(SixGridActivity.this, errMessage);
					}
				}

				else if (msg.what == wxlogin) {
					// 第三方登录获取的code值
					String code = bundle.getString("code");

					progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progDialog.setIndeterminate(false);
					progDialog.setCancelable(true);
					progDialog.setMessage(getString(R.string.logining));
					progDialog.show();
					// Same tag as KYLogin's code exchange, with one extra false argument before
					// the handler.
					new NetWorkTask().execute(SixGridActivity.this, 155, code,
							"", "", "wx", false, handler);

				}

			}
		};
	}

	private void findView() {
		btn_register = (Button) this.findViewById(R.id.btn_register);
		btn_login = (Button) this.findViewById(R.id.btn_login);
		layout_weixin_login = (LinearLayout) this.findViewById(R.id.layout_weixin_login);
	}

	/**
	 * 按下手机上的返回键，退出程序
	 **/
	@Override
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back exits the whole app instead of just closing this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
		}
		return super.onKeyDown(keyCode, event);
	}

	class MyClickListener implements View.OnClickListener {

		
		public void onClick(View v) {
			if (v == btn_register) {
				// 点击注册按钮 跳转到注册页面
				login = false;

				SixGridActivity.this.startActivity(new Intent(SixGridActivity.this,
						RegisterAccount.class));
				SixGridActivity.this.finish();
			} else if (v == btn_login) {
				// 点击登录按钮，跳转到登录页面
				login = false;
				SixGridActivity.this.startActivity(new Intent(SixGridActivity.this
						.getApplicationContext(), KYLogin.class));
				SixGridActivity.this.finish();
			}
		}

	}

	/*
	 * 结束所有页面并退出程序
	 */

	public void showExitDialog() {
		// Finishes every activity tracked by ActivityHolder, then ends the process.
		ActivityHolder.getInstance().finishAllActivity();
		this.finish();
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());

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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		login = false;
	}

	/**
	 * 获取第三方数据的相应
	 * */
	
	public void bindData(int tag, Object object) {
		if (tag == 155) {
			if (object != null && object instanceof KYUserInfo) {
				KYUserInfo info = (KYUserInfo) object;
				login = false;
				String sex = "";
				if (info != null) {
					sex = info.getSex();
				}
				// An empty sex, including the case where info is null and sex stays empty, closes
				// this screen without opening another page.
				if (sex.equals("")) {

					finish();

				} else {
					Intent intent = new Intent(SixGridActivity.this, MainActivity.class);
					startActivity(intent);
					pref.setAntoLogin(true);
					finish();
				}

			}
			// Dismissed for any tag 155 reply, even one that is not a KYUserInfo.
			progDialog.dismiss();
		}
	}

}
