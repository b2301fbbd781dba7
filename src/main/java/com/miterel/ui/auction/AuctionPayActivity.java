/*
 * Handles the final payment for a won auction. requestPrepare sends request 132, and bindData
 * fills in the price, deposit, amount due and balance from a four-element array, then shows the
 * pay or recharge panel by comparing balance with amount due. Pay sends request 133; a true result
 * shows TipDialog's success box, whose confirmation reaches the static handler set up in onCreate,
 * which sets RESULT_OK and finishes. A successful recharge reruns requestPrepare to refresh all
 * the figures.
 */
package com.miterel.ui.auction;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.dialog.TipDialog;
import com.miterel.ui.vault.Recharge;
import com.miterel.util.NetWorkTask;

/**
 * 拍得后付款：先查询成交价、保证金、余额和待付金额（tag 132），再从钱包余额确认付款（tag 133）。
 * 余额不足时显示充值入口。付款成功的提示框点确定后以 RESULT_OK 关闭。
 */
public class AuctionPayActivity extends KYMenuActivity implements View.OnClickListener {
	public static final int WHAT_AUCTION_PAY = 101;
	/**
	 * TipDialog 付款成功后向这里发 what 101、arg1 1。onCreate 中替换为当前页面的 Handler。
	 */
	public static Handler handler = new Handler();

	private TextView tv_name, tv_priceNow, tv_margin, tv_left2Pay, tv_balance;
	private LinearLayout layout_pay, layout_notEnough;
	private Button btn_pay, btn_recharge;
	/**
	 * Built once in onCreate with the winner's nickname, or "" when no user info was passed.
	 */
	private TipDialog tipDialog;

	private int sid;
	private KYUserInfo userInfo;
	private double cash;
	/**
	 * Whole amount still to pay, taken from result[3] and compared with cash to choose the panel.
	 */
	private int left2Pay;
	private long lastClickTime = 0;

	private final int requestCode_recharge = 1;

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.auction_pay, null);
	}

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.AuctionPay_title);
		hideNextBtn();
		sid = getIntent().getIntExtra("sid", 0);
		userInfo = (KYUserInfo) getIntent().getSerializableExtra("userinfo");
		findView();
		tipDialog = new TipDialog(this, userInfo == null ? "" : userInfo.getNickname(), pref);
		// Replacing the static handler means the page created last receives the message; before
		// this point the plain Handler ignores it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Any other what or arg1 value is ignored.
				if (msg.what == WHAT_AUCTION_PAY && msg.arg1 == 1) {
					setResult(Activity.RESULT_OK);
					finish();
				}
			}
		};
		requestPrepare();
	}

	private void findView() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_priceNow = (TextView) findViewById(R.id.tv_priceNow);
		tv_margin = (TextView) findViewById(R.id.tv_margin);
		tv_left2Pay = (TextView) findViewById(R.id.tv_left2Pay);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		layout_pay = (LinearLayout) findViewById(R.id.layout_pay);
		layout_notEnough = (LinearLayout) findViewById(R.id.layout_notEnough);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_recharge = (Button) findViewById(R.id.btn_recharge);
		btn_pay.setOnClickListener(this);
		btn_recharge.setOnClickListener(this);
		if (userInfo != null) {
			tv_name.setText(userInfo.getNickname());
		}
	}

	/**
	 * 付款前查询
	 */
	private void requestPrepare() {
		showProgressDialog();
		new NetWorkTask().execute(this, 132, pref.getUserUid(), sid, kyHandler);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_pay) {
			// Taps within 3000 ms of the last accepted one are dropped, so request 133 is not sent
			// twice for a double tap.
			if (System.currentTimeMillis() - lastClickTime > 3000) {
				lastClickTime = System.currentTimeMillis();
				showProgressDialog();
				new NetWorkTask().execute(this, 133, pref.getUserUid(), sid, kyHandler);
			}
		} else if (v == btn_recharge) {
			Intent intent = new Intent(this, Recharge.class);
			// Only the balance is passed to Recharge here.
			intent.putExtra("balance", cash + "");
			startActivityForResult(intent, requestCode_recharge);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == requestCode_recharge && resultCode == Activity.RESULT_OK) {
			requestPrepare();
		}
	}

	@Override
	public void bindData(int tag, Object object) {
		if (tag == 132) {
			// 0 成交价，1 保证金，2 余额，3 待付金额
			if (object instanceof Object[]) {
				Object[] result = (Object[]) object;
				// The casts require result[2] to be a Double and result[3] an Integer; any other
				// type throws ClassCastException.
				cash = (Double) result[2];
				left2Pay = (Integer) result[3];
				tv_priceNow.setText(getString(R.string.AuctionPay_item1) + result[0] + getString(R.string.yuan));
				tv_margin.setText(getString(R.string.AuctionPay_item2) + result[1] + getString(R.string.yuan));
				tv_left2Pay.setText(getString(R.string.AuctionPay_item3) + left2Pay + getString(R.string.yuan));
				tv_balance.setText(getString(R.string.AuctionPay_item4) + KYUtils.numberFormat.format(cash)
						+ getString(R.string.yuan));
				// An equal balance counts as enough: left2Pay 100 with cash 100.0 shows the pay
				// panel, while 99.5 shows the recharge panel.
				if (cash < left2Pay) {
					layout_pay.setVisibility(View.GONE);
					layout_notEnough.setVisibility(View.VISIBLE);
				} else {
					layout_notEnough.setVisibility(View.GONE);
					layout_pay.setVisibility(View.VISIBLE);
				}
			}
		} else if (tag == 133) {
			// 成功时为 true，失败为 null（错误信息已提示）
			if (object instanceof Boolean && (Boolean) object) {
				tipDialog.showTipSuccessDialog(layout_title, TipDialog.WHO_AUCTION_PAY_SUCCESS);
			}
		}
		// Sent after both requests, whatever the outcome.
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
