/*
 * Shows the certification screen for level 4, 5 or 6, taken from the "v" extra, with a recharge
 * button and, for levels 4 and 5, an authentication button. Recharge opens V4AuthType1 with the
 * level. Authentication opens V4AuthType2 or V5AuthType2, unless lv3 or lv5 of the KYAuthSt from
 * the Intent is 1 or PersonalAuthentication.isShenhe is set, in which case a toast is shown
 * instead. A RESULT_OK from either child closes this screen, returning -2 after recharge and
 * RESULT_OK after authentication.
 */
package com.miterel.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYAuthSt;

/**
 * 等级认证
 */
public class V4AuthActivity extends KYMenuActivity implements View.OnClickListener {
	private Button btn_recharge;
	private Button btn_auth;
	private TextView level_biaoshi1;// 认证标识
	private TextView level_biaoshi2;
	private TextView level_content;
	private KYAuthSt authSt = new KYAuthSt();
	/**
	 * Request codes that let onActivityResult tell a recharge result from an authentication
	 * result.
	 */
	private static final int requstCode_gotoType1 = 101;
	private static final int requstCode_gotoType2 = 102;
	/**
	 * Level being certified; any value other than 4, 5 or 6 skips the level-specific texts below.
	 */
	private int v = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.V4Auth_title);
		hideNextBtn();
		findView();
		// Replaces the default KYAuthSt with the one passed by the caller.
		authSt = (KYAuthSt) getIntent().getSerializableExtra("authSt");
		v = getIntent().getIntExtra("v", 0);

		level_content.setText("与V" + v + "等级标记认证用户聊天回复率可达95%（重要）");

		if (v == 4) {
			btn_recharge.setText(getString(R.string.V4Auth_tip36));
			level_biaoshi1.setText(getString(R.string.V4Auth_tip4));
			level_biaoshi2.setText(getString(R.string.V4Auth_tip5));
			btn_recharge.setText(getString(R.string.V4Auth_tip36));
		} else if (v == 5) {
			setTopTitle(R.string.V5Auth_title);
			btn_recharge.setText(getString(R.string.V4Auth_tip37));
			level_biaoshi1.setText(getString(R.string.V5Auth_tip5));
			level_biaoshi2.setText(getString(R.string.V5Auth_tip6));
			btn_recharge.setText(getString(R.string.V5Auth_tip3));
		}else if(v ==6){
			setTopTitle(R.string.V6Auth_title);
			btn_recharge.setText(getString(R.string.V6Auth_tip3));
			level_biaoshi1.setText(getString(R.string.V6Auth_tip5));
			level_biaoshi2.setText(getString(R.string.V6Auth_tip6));
			btn_recharge.setText(getString(R.string.V6Auth_tip3));
			// Level 6 offers only recharge.
			btn_auth.setVisibility(View.GONE);
		}

		btn_recharge.setOnClickListener(this);
		btn_auth.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Here v is the clicked view; the level is this.v.
		if (v == btn_recharge) {// 充值
			startActivityForResult(
					new Intent(this, V4AuthType1.class).putExtra("v", this.v),
					requstCode_gotoType1);
		} else if (v == btn_auth) {// 认证
			if (authSt.getLv3() == 1 || authSt.getLv5() == 1 || PersonalAuthentication.isShenhe){
				KYUtils.showToast(this, R.string.personal_auth_tip4);
			}else{
				if (this.v == 4) {
					startActivityForResult(new Intent(this, V4AuthType2.class),
							requstCode_gotoType2);
				} else if (this.v == 5) {
					startActivityForResult(new Intent(this, V5AuthType2.class),
							requstCode_gotoType2);
				}
			}

		}
	}

	private void findView() {
		btn_recharge = (Button) findViewById(R.id.btn_recharge);
		btn_auth = (Button) findViewById(R.id.btn_auth);
		level_biaoshi1 = (TextView) findViewById(R.id.level_biaoshi1);
		level_biaoshi2 = (TextView) findViewById(R.id.level_biaoshi2);
		level_content = (TextView) findViewById(R.id.level_content);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if(requestCode == requstCode_gotoType1){//充值成功
				// Stores the level in preferences, then returns -2, a result code distinct from
				// RESULT_OK.
				pref.setAuth(this.v);
				setResult(-2);
			}else if(requestCode == requstCode_gotoType2){//认证成功
				setResult(RESULT_OK);
			}
			// A result other than RESULT_OK leaves this screen open.
			finish();
		}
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
		return inflater.inflate(R.layout.activity_v4auch, null);
	}

}
