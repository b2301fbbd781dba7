/*
 * Lets the user pay an auction's deposit from their wallet balance. The start price, deposit,
 * balance and recharge total arrive as intent extras, and initView compares balance with deposit
 * to show either the pay panel or the recharge panel. Paying sends request 131; when bindData gets
 * a positive Long, it returns that value as "timeLeft" with RESULT_OK. Coming back from Recharge
 * with RESULT_OK re-queries the user with request 103, refreshes cash and recharge, and reruns
 * initView so the panel choice follows the new balance.
 */
package com.miterel.ui.auction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYAuction;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.vault.Recharge;
import com.miterel.util.NetWorkTask;

/**
 * 报名竞拍：从钱包余额支付保证金（tag 131），成功后把剩余时间 "timeLeft" 交回拍卖详情页。
 * 余额不足时显示充值入口。
 */
public class AttendInAuction extends KYMenuActivity implements View.OnClickListener {
	private TextView tv_title, tv_startPrice, tv_margin, tv_balance;
	private LinearLayout layout_pay, layout_notEnough;
	private Button btn_pay, btn_recharge;

	private KYAuction kyAuction;
	private int sPrice, margin;
	private double cash, recharge;
	/**
	 * Time of the last accepted pay tap, in milliseconds; the starting value of 0 lets the first
	 * tap through.
	 */
	private long lastClickTime = 0;

	/**
	 * Request code that marks the result coming back from Recharge.
	 */
	private final int requestCode_recharge = 1;

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_attend_in_auction, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.AttendInAuction_title);
		hideNextBtn();
		Intent intent = getIntent();
		kyAuction = (KYAuction) intent.getSerializableExtra("kyAuction");
		sPrice = intent.getIntExtra("sPrice", 0);
		margin = intent.getIntExtra("margin", 0);
		cash = intent.getDoubleExtra("cash", 0);
		recharge = intent.getDoubleExtra("recharge", 0);
		findView();
		initView();
	}

	private void findView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_startPrice = (TextView) findViewById(R.id.tv_startPrice);
		tv_margin = (TextView) findViewById(R.id.tv_margin);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		layout_pay = (LinearLayout) findViewById(R.id.layout_pay);
		layout_notEnough = (LinearLayout) findViewById(R.id.layout_notEnough);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_recharge = (Button) findViewById(R.id.btn_recharge);
		btn_pay.setOnClickListener(this);
		btn_recharge.setOnClickListener(this);
	}

	/**
	 * 余额够付保证金时显示支付，否则显示充值
	 */
	private void initView() {
		if (kyAuction != null) {
			tv_title.setText(kyAuction.getTitle());
		}
		tv_startPrice.setText(getString(R.string.AttendInAuction_item1) + sPrice + getString(R.string.yuan));
		tv_margin.setText(getString(R.string.AttendInAuction_item2) + margin + getString(R.string.yuan));
		tv_balance.setText(getString(R.string.AttendInAuction_item3) + KYUtils.numberFormat.format(cash)
				+ getString(R.string.yuan));
		// An equal balance counts as enough: cash 50.0 with a margin of 50 shows the pay panel,
		// while 49.5 shows the recharge panel.
		if (cash < margin) {
			layout_pay.setVisibility(View.GONE);
			layout_notEnough.setVisibility(View.VISIBLE);
		} else {
			layout_notEnough.setVisibility(View.GONE);
			layout_pay.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btn_pay) {
			// 防止重复点击
			if (System.currentTimeMillis() - lastClickTime > 3000 && kyAuction != null) {
				lastClickTime = System.currentTimeMillis();
				showProgressDialog();
				new NetWorkTask().execute(this, 131, pref.getUserUid(), kyAuction.getSid(), kyHandler);
			}
		} else if (v == btn_recharge) {
			Intent intent = new Intent(this, Recharge.class);
			// Both amounts travel as strings built by concatenation, so 12.5 becomes "12.5".
			intent.putExtra("balance", cash + "");
			intent.putExtra("all", recharge + "");
			startActivityForResult(intent, requestCode_recharge);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 充值后重新查询余额
		if (requestCode == requestCode_recharge && resultCode == Activity.RESULT_OK) {
			showProgressDialog();
			new NetWorkTask().execute(this, 103, pref.getUserUid(), kyHandler);
		}
	}

	@Override
	public void bindData(int tag, Object object) {
		if (tag == 131) {
			// 支付失败时返回 0，错误信息已由 KYAPIDataMode 提示
			if (object instanceof Long && (Long) object > 0) {
				KYUtils.showToast(this, getString(R.string.AttendInAuction_tip1));
				setResult(RESULT_OK, new Intent().putExtra("timeLeft", (Long) object));
				finish();
			}
		} else if (tag == 103) {
			if (object instanceof KYUserInfo) {
				KYUserInfo userInfo = (KYUserInfo) object;
				cash = userInfo.getCash();
				recharge = userInfo.getRecharge();
				initView();
			}
		}
		// Sent after every result, whatever the tag or outcome.
		kyHandler.sendEmptyMessage(5);
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
	}
}
