/*
 * Shows the user's verification status for the lv3 to lv6 entries and an invitation-level switch,
 * and opens the screens that start each verification. Status comes from a KYUserInfo passed as the
 * "kyUserInfo" extra, or else from network task 104. Once that info holds an auth state, initView
 * paints each row and addListener wires the rows. Results from the child screens mark rows as
 * under review or verified and set isAuth and isShenhe. The switch only changes local state;
 * back() sends task 112 or 113 when it differs from its starting state, and bindData updates
 * KYUtils.INVITElEVEL on success.
 */
package com.miterel.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYApplication;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYAuthSt;
import com.miterel.mode.KYUserInfo;
import com.miterel.util.IBindData;
import com.miterel.util.NetWorkTask;

/**
 * 个人认证界面
 */
public class PersonalAuthentication extends KYMenuActivity implements IBindData{

	private LinearLayout layout_identify, layout_v4, layout_v5, layout_v6, layout_switch;
	private TextView tv_identify, tv_v4, tv_v5, tv_v6, tv_v3Item;
	private ImageView iv_switch;
	/**
	 * isOn is the switch as shown; initState is its value when the screen loaded, and back() sends
	 * a change only when the two differ.
	 */
	private boolean isOn = false;
	private boolean initState = false;
	/**
	 * IDAuthentication returns resultCode_IDAuthentication; requestCode_IDAuthentication has the
	 * same value of 100, but one is a result code and the other a request code.
	 */
	public static final int resultCode_IDAuthentication = 100;
	private final int requestCode_IDAuthentication = 100;
	private final int requestCode_V4Auth = 101;
	private final int requestCode_V5Auth = 102;
	private final int requestCode_V6Auth = 103;
	/**
	 * Set when any child screen reports a submission or a completed verification; back() then
	 * returns RESULT_OK.
	 */
	private boolean isAuth = false;	// 是否已经认证
	/**
	 * Static, so it holds across instances: set when a submission enters review, cleared in
	 * back(), and while true it blocks opening the ID screen.
	 */
	public static boolean isShenhe=false;//是否正在审核
	/**
	 * Replaced by kyUserInfo.getAuthSt(); if that is null, initView and addListener are skipped
	 * and the rows get no listeners.
	 */
	private KYAuthSt authSt = new KYAuthSt();	// 认证信息
	private KYUserInfo kyUserInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideNextBtn();
		setTopTitle(R.string.personal_auth_title);
		findView();
		kyUserInfo = (KYUserInfo) getIntent().getSerializableExtra("kyUserInfo");
		if (kyUserInfo != null) {
			authSt = kyUserInfo.getAuthSt();
			if (authSt != null) {
				initView();
				addListener();
			}
		} else {
			// Fetches only for a nonzero uid; the answer arrives in bindData under tag 104.
			if (pref != null&& pref.getUserUid()!=0) {
				showProgressDialog();
				new NetWorkTask().execute(PersonalAuthentication.this,104, pref.getUserUid(), pref.getUserUid(), kyHandler);
			}
		}
		
	}

	private void addListener() {
		// 认证的点击事件
		layout_identify.setOnClickListener(new MyClickListener());	// 身份证认证
		layout_v4.setOnClickListener(new MyClickListener());
		layout_v5.setOnClickListener(new MyClickListener());
		layout_v6.setOnClickListener(new MyClickListener());
	}
	
	/**
	 * 初始化认证视图状态
	 */
	private void initView() {
		// Each row is first set from its own status code.
		setState(authSt.getLv3(), tv_identify, layout_identify);
		setState(authSt.getLv4(), tv_v4, layout_v4);
		setState(authSt.getLv5(), tv_v5, layout_v5);
		setState(authSt.getLv6(), tv_v6, layout_v6);
		
		// The overall level then overrides the rows. Example: lv4 is 1, so setState shows "under
		// review", but auth 4 turns both the lv3 and lv4 rows into verified and disabled.
		if (kyUserInfo.getLevels()!=null) {
			int auth = kyUserInfo.getLevels().getAuth();
			if (auth>=3) {
				layout_identify.setEnabled(false);
				tv_identify.setText(getString(R.string.personal_auth_yes));
				tv_identify.setTextColor(getResources().getColor(R.color.color_main));
			}
			if (auth>=4) {
				tv_v4.setText(getString(R.string.personal_auth_yes));
				tv_v4.setTextColor(getResources().getColor(R.color.color_main));
				layout_v4.setEnabled(false);
			}
			if (auth>=5) {
				tv_v5.setText(getString(R.string.personal_auth_yes));
				tv_v5.setTextColor(getResources().getColor(R.color.color_main));
				layout_v5.setEnabled(false);
			}
			if (auth>=6) {
				tv_v6.setText(getString(R.string.personal_auth_yes));
				tv_v6.setTextColor(getResources().getColor(R.color.color_main));
				layout_v6.setEnabled(false);
			}
		}
		// Below level 3 the switch is grayed out and gets no listener, and isOn and initState both
		// stay false, so back() sends nothing.
		if (pref.getAuth()<3) {
			isOn = false;
			tv_v3Item.setTextColor(getResources().getColor(R.color.gray));
			iv_switch.setEnabled(false);
			layout_switch.setEnabled(false);
		}else {
			// The switch starts on only when KYUtils.INVITElEVEL is 3.
			if (KYUtils.INVITElEVEL==3) {
				isOn  = true;
				initState = true;
			}else {
				isOn = false;
				initState = false;
			}
			tv_v3Item.setTextColor(getResources().getColor(R.color.color_main));
			iv_switch.setEnabled(true);
			layout_switch.setEnabled(true);
			iv_switch.setOnClickListener(new MyClickListener());
			layout_switch.setOnClickListener(new MyClickListener());
		}
		setSwitchState(isOn, iv_switch);
	}

	/**
	 * 认证条目的状态变更
	 * 
	 * @Title: setState
	 * @param v 审核状态
	 * @param tv 状态控件
	 * @param layout
	 * @return void 返回类型
	 */
	private void setState(int v, TextView tv, LinearLayout layout) {
		// 0 (not verified) and 3 (rejected) keep the row clickable; 1 (under review) and 2
		// (verified) disable it. Case 1 keeps the current text color, and any other value leaves
		// the row unchanged.
		switch (v) {
		case 0:
			// 未认证
			tv.setText(getString(R.string.personal_auth_no));
			tv.setTextColor(getResources().getColor(R.color.gray));
			layout.setEnabled(true);
			break;
		case 1:
			// 审核中
			tv.setText(getString(R.string.personal_auth_shenhe));
			layout.setEnabled(false);
			break;
		case 2:
			// 已认证
			tv.setText(getString(R.string.personal_auth_yes));
			tv.setTextColor(getResources().getColor(R.color.color_main));
			layout.setEnabled(false);
			break;
		case 3:
			// 未通过
			tv.setText(getString(R.string.personal_auth_nopass));
			tv.setTextColor(getResources().getColor(R.color.gray));
			layout.setEnabled(true);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 设置开关状态
	 * 
	 * @Title: setSwitchState
	 * @param on
	 * @param imageView
	 * @return void 返回类型
	 */
	private void setSwitchState(boolean on, ImageView imageView) {
		if (on) {
			imageView.setImageResource(R.drawable.ic_switch_on);
		}else {
			imageView.setImageResource(R.drawable.ic_switch_off);
		}
			
	}

	private void findView() {
		layout_identify = (LinearLayout) findViewById(R.id.layout_identify);
		layout_v4 = (LinearLayout) findViewById(R.id.layout_v4);
		layout_v5 = (LinearLayout) findViewById(R.id.layout_v5);
		layout_v6 = (LinearLayout) findViewById(R.id.layout_v6);
		layout_switch = (LinearLayout) findViewById(R.id.layout_switch);
		tv_identify = (TextView) findViewById(R.id.tv_identify);
		tv_v4 = (TextView) findViewById(R.id.tv_v4);
		tv_v5 = (TextView) findViewById(R.id.tv_v5);
		tv_v6 = (TextView) findViewById(R.id.tv_v6);
		tv_v3Item = (TextView) findViewById(R.id.tv_v3Item);
		iv_switch = (ImageView) findViewById(R.id.iv_switch);
	}
	
	/* 物理按键KEYCODE_BACK事件处理 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down event of BACK calls back().
		if (event.getAction()==KeyEvent.ACTION_DOWN) {
			if (keyCode==KeyEvent.KEYCODE_BACK) {
				back();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void back() {
		// Task 112 turns the setting on and task 113 turns it off; their answers arrive in
		// bindData.
		if (isOn!=initState) {
			if (isOn) {
				new NetWorkTask().execute(PersonalAuthentication.this, 112,pref.getUserUid(),true,false, kyHandler);
			}else {
				new NetWorkTask().execute(PersonalAuthentication.this, 113,pref.getUserUid(),true,false, kyHandler);
			}
		}
		// With no submission in this visit, the caller gets the default result.
		if (isAuth) {
			setResult(RESULT_OK);
		}
		// Cleared on leaving, so the next visit starts without the review block.
		isShenhe=false;
		finish();
	}

	@Override
	protected void next() {
	}
	
	
	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		// On a true answer INVITElEVEL becomes 3 or 0, and initView uses it to show the switch on
		// the next visit.
		if (tag==112) {
			if (object instanceof Boolean && (Boolean) object) {
				KYUtils.INVITElEVEL = 3;
			}else {
				KYUtils.showToast(getApplicationContext(),getString(R.string.levelset_fail));
			}
		}else if (tag==113) {
			if (object instanceof Boolean && (Boolean) object) {
				KYUtils.INVITElEVEL = 0;
			}else {
				KYUtils.showToast(getApplicationContext(),getString(R.string.levelsetcancle_fail));
			}
		}else if (tag==104) {
			// Same setup as the extra-based path in onCreate.
			if (object != null && object instanceof KYUserInfo) {
				kyUserInfo = (KYUserInfo) object;
				if (kyUserInfo != null) {
					authSt = kyUserInfo.getAuthSt();
					if (authSt!=null) {
						initView();
						addListener();
					}
				}
			}
			// Sent whether or not the fetch gave usable data.
			kyHandler.sendEmptyMessage(5);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This pair arrives after IDAuthentication and its finish screen both close. The row is
		// marked as under review, and the cached user info gets lv3 set to 1.
		if (requestCode == requestCode_IDAuthentication && resultCode == resultCode_IDAuthentication) {
				KYUtils.IDCARDTAG=0;
				tv_identify.setText(getString(R.string.personal_auth_shenhe));
				layout_identify.setEnabled(false);
				isAuth = true;
				isShenhe=true;
				KYApplication kyApplication = (KYApplication) getApplication();
				if (kyApplication.getCurrentKYUserInfo()!=null && kyApplication.getCurrentKYUserInfo().getAuthSt()!=null) {
					kyApplication.getCurrentKYUserInfo().getAuthSt().setLv3(1);
				}
		}
		// Rows 4 to 6: RESULT_OK marks the row as under review, and a result of -2 marks it as
		// verified with no review state.
		if (requestCode == requestCode_V4Auth) {
			if (resultCode == RESULT_OK) {
				tv_v4.setText(getString(R.string.personal_auth_shenhe));
				layout_v4.setEnabled(false);
				isAuth = true;
				isShenhe=true;
			}else if (resultCode==-2) {
				tv_v4.setText(getString(R.string.personal_auth_yes));
				tv_v4.setTextColor(getResources().getColor(R.color.color_main));
				layout_v4.setEnabled(false);
				isAuth = true;
			}
		} else if (requestCode == requestCode_V5Auth) {
			if (resultCode == RESULT_OK) {
				tv_v5.setText(getString(R.string.personal_auth_shenhe));
				layout_v5.setEnabled(false);
				isAuth = true;
				isShenhe=true;
			}else if (resultCode==-2) {
				tv_v5.setText(getString(R.string.personal_auth_yes));
				tv_v5.setTextColor(getResources().getColor(R.color.color_main));
				layout_v5.setEnabled(false);
				isAuth = true;
			}
		} else if (requestCode == requestCode_V6Auth) {
			if (resultCode == RESULT_OK) {
				tv_v6.setText(getString(R.string.personal_auth_shenhe));
				layout_v6.setEnabled(false);
				isAuth = true;
				isShenhe=true;
			}else if (resultCode==-2) {
				tv_v6.setText(getString(R.string.personal_auth_yes));
				tv_v6.setTextColor(getResources().getColor(R.color.color_main));
				layout_v6.setEnabled(false);
				isAuth = true;
			}
		}
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_personal_authentication, null);
	}
	
	/**
	 * 认证模块点击事件
	 */
	class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == layout_identify) {
				// 身份证认证
				if (authSt.getLv4()==1 || authSt.getLv5()==1 || isShenhe) {
					KYUtils.showToast(PersonalAuthentication.this, R.string.personal_auth_tip4);
				}else {
					startActivityForResult(new Intent(PersonalAuthentication.this, IDAuthentication.class),requestCode_IDAuthentication);
				}
			}else if (v == layout_v4) {
				// Rows 4 to 6 open the same V4AuthActivity, told apart by the "v" extra.
				startActivityForResult(new Intent(PersonalAuthentication.this, V4AuthActivity.class).putExtra("authSt", authSt).putExtra("v", 4),requestCode_V4Auth);
			} else if (v == layout_v5) {
				startActivityForResult(new Intent(PersonalAuthentication.this, V4AuthActivity.class).putExtra("authSt", authSt).putExtra("v", 5),requestCode_V5Auth);
			} else if (v == layout_v6) {
				startActivityForResult(new Intent(PersonalAuthentication.this, V4AuthActivity.class).putExtra("v", 6),requestCode_V6Auth);
			}else if (v==iv_switch || v==layout_switch) {
					// Only flips the local state and image; nothing is sent until back().
					isOn = isOn ? false : true;
					setSwitchState(isOn, iv_switch);
			}
		}

	}

}
