/*
 * Shows a prepayment screen. It fetches the user's account info, compares the balance with the
 * cost passed in the intent, and shows either a pay panel or a not-enough panel with a recharge
 * link. Pressing OK sends one of three prepay requests, chosen by pay_type. bindData handles each
 * reply under the same numeric tag that was passed to NetWorkTask.execute. Returning from Recharge
 * with RESULT_OK fetches the account again, so the panel is chosen anew.
 */
package com.miterel.ui.issue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.dialog.TipDialog;
import com.miterel.ui.vault.Recharge;
import com.miterel.util.IBindData;
import com.miterel.util.NetWorkTask;

public class PrepayActivity extends KYMenuActivity implements IBindData {
	/**
	 * Only a message with this what and arg1 equal to 1 makes the static handler set RESULT_OK and
	 * finish; any other arg1 is ignored.
	 */
	public static final int WHAT_PREPAY = 501;

	private LinearLayout layout_pay;
	private LinearLayout layout_recharge;
	private LinearLayout layout_notEnough;
	private ImageButton imgBtn_ok;
	private ImageView iv_img;

	private TextView tv_costTip1, tv_costTip2, tv_cost_pay, tv_cost_recharge,
			tv_currentBalance_pay, tv_currentBalance_recharge, tv_tip1, tv_tip2;

	private KYUserInfo kyUserInfo;

	/**
	 * balance and all are filled from the tag 103 reply as cash and total recharge; cost comes
	 * from the intent and stays 0 if the extra is missing.
	 */
	private double cost, balance, all;
	private int did;

	/**
	 * Public and static, so it can be reached without a reference to this activity; each onCreate
	 * reassigns it, so it points at the most recently created instance.
	 */
	public static Handler handler = null;
	private TipDialog tipDialog;

	/**
	 * Picks the request sent on OK: 1 sends uswid under tag 328, 2 sends ushid under tag 336, and
	 * any other value sends did under tag 100.
	 */
	private int pay_type = 0;
	private int uswid = 0;
	private int ushid = 0;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		hideNextBtn();
		this.setTopTitle(R.string.Prepay_Title);

		findView();

		cost = getIntent().getDoubleExtra("cost", 0d);
		did = getIntent().getIntExtra("did", 0);
		pay_type = getIntent().getIntExtra("pay_type", 0);
		uswid = getIntent().getIntExtra("uswid", uswid);
		ushid = getIntent().getIntExtra("ushid", 0);

		// The panels stay unfilled until the tag 103 reply reaches bindData, which stores the
		// balance and then calls initView.
		requestMyInfo();

		imgBtn_ok.setOnClickListener(new MyCliceListener());
		layout_recharge.setOnClickListener(new MyCliceListener());

		tipDialog = new TipDialog(this, pref);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == WHAT_PREPAY) {
					if (msg.arg1 == 1) {
						// 成功
						PrepayActivity.this.setResult(Activity.RESULT_OK);
						PrepayActivity.this.finish();
					}
				}
			}
		};
	}

	/**
	 * 请求账户信息
	 */
	private void requestMyInfo() {
		showProgressDialog();

		NetWorkTask netWorkTask = new NetWorkTask();
		netWorkTask.execute(this, 103, pref.getUserUid(),
				kyHandler);
	}

	/**
	 * 根据余额显示支付或充值界面
	 */
	private void initView() {
			// 判断需要预支付的，余额是否充足
			// 不足
			if (balance < cost) {
				// The test is strictly less: balance 50 with cost 80 shows the recharge panel,
				// while balance 80 with cost 80 counts as enough and shows the pay panel.
				layout_pay.setVisibility(View.GONE);
				layout_notEnough.setVisibility(View.VISIBLE);

				// 当前余额
				tv_currentBalance_recharge.setText(KYUtils.numberFormat
						.format(balance) + getString(R.string.yuan));
				// 需要预支付
				tv_cost_recharge.setText(KYUtils.numberFormat.format(cost)
						+ getString(R.string.yuan));
		} else {

			layout_notEnough.setVisibility(View.GONE);
			layout_pay.setVisibility(View.VISIBLE);

			// 当前余额
			tv_currentBalance_pay.setText(KYUtils.numberFormat.format(balance)
					+ getString(R.string.yuan));

			// 需要预支付
			tv_cost_pay.setText(KYUtils.numberFormat.format(cost)
					+ getString(R.string.yuan));
		}
	}

	/**
	 * 预支付
	 */
	private void requestData() {
		showProgressDialog();

		// 预支付操作
		NetWorkTask netWorkTask = new NetWorkTask();
		netWorkTask.execute(this, 100, pref.getUserUid(),
				did, kyHandler);
	}

	/**
	 * 提升更优质雇工-预支付
	 */
	private void requestDataWishPay() {
		showProgressDialog();

		// 预支付操作
		NetWorkTask netWorkTask = new NetWorkTask();
		netWorkTask.execute(this, 328, 
				pref.getUserUid(),uswid, kyHandler);
	}

	/**
	 * 议价-预支付
	 */
	private void requestDataBargainPay() {
		showProgressDialog();

		// 预支付操作
		NetWorkTask netWorkTask = new NetWorkTask();
		netWorkTask.execute(this, 336, 
				pref.getUserUid(),ushid, kyHandler);
	}

	/**
	 * 初始化各个组件
	 */
	private void findView() {
		tv_tip1 = (TextView) findViewById(R.id.tv_tip1);
		tv_tip2 = (TextView) findViewById(R.id.tv_tip2);
		iv_img = (ImageView) findViewById(R.id.iv_img);
		layout_pay = (LinearLayout) findViewById(R.id.layout_pay);
		tv_currentBalance_pay = (TextView) findViewById(R.id.tv_currentBalance_pay);
		tv_costTip1 = (TextView) findViewById(R.id.tv_costTip1);
		tv_costTip2 = (TextView) findViewById(R.id.tv_costTip2);
		tv_cost_pay = (TextView) findViewById(R.id.tv_cost_pay);
		imgBtn_ok = (ImageButton) findViewById(R.id.imgBtn_ok);

		layout_notEnough = (LinearLayout) findViewById(R.id.layout_notEnough);
		layout_recharge = (LinearLayout) findViewById(R.id.layout_recharge);
		tv_currentBalance_recharge = (TextView) findViewById(R.id.tv_currentBalance_not);
		tv_cost_recharge = (TextView) findViewById(R.id.tv_cost_not);

		// Both panels share the same cost label and the same red-highlighted tip, so whichever
		// panel initView shows already has its text.
		tv_costTip1.setText(getString(R.string.Prepay_cost));
		tv_costTip2.setText(getString(R.string.Prepay_cost));

		Spanned tip = Html
				.fromHtml(KYUtils.changeTextColorToRed(getString(R.string.createInvite_tip01))
						+ getString(R.string.createInvite_tip02));
		tv_tip1.setText(tip);
		tv_tip2.setText(tip);
		KYUtils.loadImage(this, R.drawable.ic_ky_sorry, iv_img);
	}

	@Override
	protected void back() {
		this.finish();
	}

	@Override
	protected void next() {

	}

	@Override
	protected View getCenterView() {
		View mView = inflater.inflate(R.layout.activity_pay, null);
		return mView;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the Recharge launch in the click listener; after a successful
		// recharge the balance is fetched again, so initView can switch from the not-enough panel
		// to the pay panel.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			requestMyInfo();
		}
	}

	@Override
	public void bindData(int tag, Object object) {
		switch (tag) {
		case 100:
		case 328:
		case 336:
			// The success dialog appears only for a Boolean true. A false result or any other
			// object shows nothing here, and message 5 is still sent to kyHandler either way.
			if (object != null && object instanceof Boolean) {
				boolean result = (Boolean) object;

				if (result) {
					tipDialog.showTipSuccessDialog(layout_title, TipDialog.WHO_PREPAY_SUCCESS);
				}
			}

			kyHandler.sendEmptyMessage(5);

			break;
		case 103:
			if (object != null && object instanceof KYUserInfo) {
				// Saves cash as the balance and total recharge as all, which the recharge link
				// later passes on, then redraws the panels.
				kyUserInfo = (KYUserInfo) object;

				if (kyUserInfo != null) {
					// 当前余额
					balance = kyUserInfo.getCash();
					// 总充值
					all = kyUserInfo.getRecharge();

					initView();
				}
			}

			kyHandler.sendEmptyMessage(5);
			break;
		default:
			break;
		}
	}

	class MyCliceListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == imgBtn_ok) {
				if(pay_type == 1)
				{
					requestDataWishPay();
				}	else if(pay_type == 2)
				{
					requestDataBargainPay();
				}	else
				{
					requestData();
				}	
			} else if (v == layout_recharge) {
				// 自由充值
				Intent intent = new Intent(PrepayActivity.this, Recharge.class);
				// Both values are sent as strings built by concatenation, so a balance of 50.0
				// arrives as "50.0".
				intent.putExtra("balance", balance + "");
				intent.putExtra("all", all + "");
				startActivityForResult(intent, 1);
			}
		}
	}
}
