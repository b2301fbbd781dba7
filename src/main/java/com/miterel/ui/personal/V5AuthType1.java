/*
 * Shows the user's account balance against the fixed purchase amount in money and, when the
 * balance does not cover it, how much is left to recharge. onCreate looks up the views and sends
 * request tag 103 with the user uid. The reply arrives in bindData, which stores the cash value,
 * fills the texts through initView and only then attaches the click listeners, so the buttons do
 * nothing before the balance is known.
 */
package com.miterel.ui.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.mode.KYUserInfo;
import com.miterel.util.NetWorkTask;

public class V5AuthType1 extends KYMenuActivity implements View.OnClickListener {

	/* 购买钱数 */
	protected double money = 18900;
	/* 账户余额 */
	private double balance = 0;
	/* 还需充值钱数 */
	private double cast = 0;
	/* 余额是否够 */
	private boolean isEnough = false;

	private ImageView iv_alipay;
	private ImageView iv_weixin;
	private TextView tv_balance;
	private TextView tv_cast;
	private ImageButton imgBtn_ok;
	private LinearLayout layout_recharge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.V5Auth_tip12);
		hideNextBtn();
		findView();
		requestMyInfo();
	}

	private void requestMyInfo() {
		showProgressDialog();
		new NetWorkTask().execute(this, 103,
				pref.getUserUid(), kyHandler);
	}

	@Override
	public void onClick(View v) {
		if (v == imgBtn_ok || v == iv_alipay) {
		}
	}

	private void addListener() {
		imgBtn_ok.setOnClickListener(this);
		iv_alipay.setOnClickListener(this);
		iv_weixin.setOnClickListener(this);
	}

	private void initView() {
		tv_balance
				.setText(new StringBuilder(String.valueOf(balance)).append(
						getString(R.string.yuan)).toString());
		// The test is strict: a balance equal to money still shows the recharge row, with cast 0.
		// Example: a balance of 5000 gives cast 13900, shown as "13900.0" plus the yuan string,
		// because String.valueOf prints a double with a decimal part.
		if (balance > money) {
			isEnough = true;
			layout_recharge.setVisibility(View.GONE);
		} else {
			isEnough = false;
			layout_recharge.setVisibility(View.VISIBLE);
			cast = money - balance;
			tv_cast.setText(new StringBuilder(String.valueOf(cast)).append(
					getString(R.string.yuan)).toString());
		}
	}

	private void findView() {
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		tv_cast = (TextView) findViewById(R.id.tv_cast);
		imgBtn_ok = (ImageButton) findViewById(R.id.imgBtn_ok);
		iv_alipay = (ImageView) findViewById(R.id.iv_alipay);
		iv_weixin = (ImageView) findViewById(R.id.iv_weixin);
		layout_recharge = (LinearLayout) findViewById(R.id.layout_recharge);
	}

	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		if (tag == 103) {
			// A null reply, or one of another type, skips the view update, but the progress dialog
			// is still dismissed below.
			if (object != null && object instanceof KYUserInfo) {
				KYUserInfo userInfo = (KYUserInfo) object;
				if (userInfo != null) {
					balance = userInfo.getCash();
					initView();
					addListener();
				}
			}
			// 5: dismiss the progress dialog
			kyHandler.sendEmptyMessage(5);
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
		return inflater.inflate(R.layout.activity_v5auch_type1, null);
	}

}
