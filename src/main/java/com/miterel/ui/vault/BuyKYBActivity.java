/*
 * Lets the user pay for the item named by the "pid" extra at the price in the "cost" extra, or
 * sends them to recharge when the balance falls short. onCreate binds the views and starts a
 * network request with tag 103 for the user's info. bindData receives that result, stores cash and
 * total recharge in balance and all, and only then calls initView, which reads the extras and
 * shows either the pay panel or the not-enough panel. The OK button issues request 196 with pid,
 * and a true result finishes with RESULT_OK. Returning from Recharge with RESULT_OK repeats
 * request 103, so the panels reflect the new balance.
 */
package com.miterel.ui.vault;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.dialog.TipDialog;
import com.miterel.util.IBindData;
import com.miterel.util.NetWorkTask;

@SuppressLint("HandlerLeak")
public class BuyKYBActivity extends KYMenuActivity implements IBindData {

	/**
	 * Static, so it is reassigned on each onCreate and points at the most recently created
	 * instance; a WHAT_PAY message posted from elsewhere reaches this screen through it.
	 */
	public static Handler handler;
	public static final int WHAT_PAY = 501;

	private LinearLayout layout_pay;
	private TextView tv_currentBalance_pay;
	private TextView tv_cost_pay;
	private TextView tv_tip1;
	private TextView tv_tip2;

	private ImageButton imgBtn_ok;

	private LinearLayout layout_notEnough;
	private LinearLayout layout_recharge;
	private TextView tv_currentBalance_recharge;
	private TextView tv_cost_recharge;

	/**
	 * balance and all stay 0 until the 103 result arrives in bindData.
	 */
	private double balance;// 余额
	private double all;// 总充值
	private double cost;
	private int pid;

	private TipDialog tipDialog;
	private KYUserInfo kyUserInfo;
	/**
	 * Starting at 0 lets the first tap pass the 5000 ms check, since the current time in
	 * milliseconds is far larger.
	 */
	private long lastClickTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.BuyKYBActivity_title);
		hideNextBtn();

		findView();
		// The panels stay unfilled until this request returns through bindData, which is the only
		// caller of initView.
		requestMyInfo();

		imgBtn_ok.setOnClickListener(new MyCliceListener());
		layout_recharge.setOnClickListener(new MyCliceListener());

		tipDialog = new TipDialog(this, pref);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == WHAT_PAY) {
					// 支付结果
					if (msg.arg1 == 1) {
						// Any other arg1 leaves the screen open.
						setResult(Activity.RESULT_OK);
						finish();
					}
				}
			}
		};
	}

	private void requestMyInfo() {
		showProgressDialog();
		NetWorkTask task = new NetWorkTask();
		task.execute(BuyKYBActivity.this, 103, pref
				.getUserUid(), kyHandler);
	}

	class MyCliceListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			if (view == imgBtn_ok) {
				// Taps within 5 seconds of the last accepted one only show a toast, so a second
				// purchase request is not sent while the first may still be running.
				if (System.currentTimeMillis() - lastClickTime > 5000) {
					requestData_buy();
					lastClickTime = System.currentTimeMillis();
				} else
					KYUtils.showToast(BuyKYBActivity.this,
							getString(R.string.pay_tip2));
			} else if (view == layout_recharge) {
				Intent intent = new Intent(BuyKYBActivity.this, Recharge.class);
				// Both amounts go as strings built by concatenation, so a balance of 12.5 arrives
				// as "12.5".
				intent.putExtra("balance", balance + "");
				intent.putExtra("all", all + "");
				// Request code 1 is the one onActivityResult checks before refreshing the balance.
				startActivityForResult(intent, 1);
			}
		}
	}

	private void requestData_buy() {
		showProgressDialog();
		NetWorkTask task = new NetWorkTask();
		// Sends the user id and pid; the answer comes back to bindData under tag 196.
		task.execute(BuyKYBActivity.this, 196, pref
				.getUserUid(), pid, kyHandler);
	}

	private void initView() {
		// Both extras default to 0 when absent; with cost 0, any non-negative balance shows the
		// pay panel.
		cost = getIntent().getDoubleExtra("cost", 0);
		pid = getIntent().getIntExtra("pid", 0);

		// Equality counts as enough: balance 10 and cost 10 show the pay panel, while balance 8
		// and cost 10 show the recharge panel.
		if (balance < cost) {
			// 橙币不够，充值
			layout_pay.setVisibility(View.GONE);
			layout_notEnough.setVisibility(View.VISIBLE);

			tv_currentBalance_recharge.setText(KYUtils.numberFormat
					.format(balance)
					+ getString(R.string.yuan));
			tv_cost_recharge.setText(KYUtils.numberFormat.format(cost)
					+ getString(R.string.yuan));
		} else {
			// 橙币够，去支付
			layout_notEnough.setVisibility(View.GONE);
			layout_pay.setVisibility(View.VISIBLE);

			tv_currentBalance_pay.setText(KYUtils.numberFormat.format(balance)
					+ getString(R.string.yuan));
			tv_cost_pay.setText(KYUtils.numberFormat.format(cost)
					+ getString(R.string.yuan));
		}
	}

	private void findView() {
		tv_tip1 = (TextView) findViewById(R.id.tv_tip1);
		tv_tip2 = (TextView) findViewById(R.id.tv_tip2);

		layout_pay = (LinearLayout) findViewById(R.id.layout_pay);
		tv_currentBalance_pay = (TextView) findViewById(R.id.tv_currentBalance_pay);
		tv_cost_pay = (TextView) findViewById(R.id.tv_cost_pay);
		imgBtn_ok = (ImageButton) findViewById(R.id.imgBtn_ok);

		layout_notEnough = (LinearLayout) findViewById(R.id.layout_notEnough);
		layout_recharge = (LinearLayout) findViewById(R.id.layout_recharge);
		tv_currentBalance_recharge = (TextView) findViewById(R.id.tv_currentBalance_not);
		tv_cost_recharge = (TextView) findViewById(R.id.tv_cost_not);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			// 充值成功
			requestMyInfo();
		}
	}

	@Override
	public void bindData(int tag, Object object) {
		if (tag == 196) {
			// A false or non-Boolean result leaves the screen open with no message.
			if (object != null && object instanceof Boolean) {
				boolean result = (Boolean) object;
				if (result) {
					KYUtils.showToast(BuyKYBActivity.this,
							getString(R.string.BuyKYBActivity_tip1));
					setResult(Activity.RESULT_OK);
					finish();
				}
			}
			// Sent whether or not the purchase succeeded, as is the matching message in the 103
			// branch.
			kyHandler.sendEmptyMessage(5);
		} else if (tag == 103) {
			if (object != null && object instanceof KYUserInfo) {
				kyUserInfo = (KYUserInfo) object;
				if (kyUserInfo != null) {
					balance = kyUserInfo.getCash();
					all = kyUserInfo.getRecharge();
					initView();
				}
			}
			kyHandler.sendEmptyMessage(5);
		}
	}

	@Override
	protected void back() {
		// Finishes without calling setResult, so the caller receives Android's default
		// RESULT_CANCELED.
		finish();
	}

	@Override
	protected void next() {

	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_buy_kyb, null);
	}
}
