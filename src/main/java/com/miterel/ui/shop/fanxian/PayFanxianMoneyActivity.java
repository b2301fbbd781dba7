package com.miterel.ui.shop.fanxian;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYShopInfo;
import com.miterel.ui.dialog.ChooseFanxianMoneyDialog;
import com.miterel.ui.vault.Recharge;
import com.miterel.util.NetWorkTask;

/**
 * Cashback funds: compares the amount chosen in ChooseFanxianMoneyDialog with the shop's account
 * cash from the server (tag 276), as PayBirthdayMoneyActivity does. Confirming opens Recharge when
 * the cash falls short.
 */
public class PayFanxianMoneyActivity extends KYMenuActivity {
	public static final int WHAT_CHOOSE_MONEY = 100;
	private final int requestCode_recharge = 100;
	private ChooseFanxianMoneyDialog chooseFanxianMoneyDialog;
	/**
	 * ChooseFanxianMoneyDialog posts WHAT_CHOOSE_MONEY here with the amount in arg1.
	 */
	public static Handler handler;

	private TextView tv_money, tv_cash, tv_payMoney;
	private Button btn_ok;

	private double cash = 0;
	/** The dialog's default amount. */
	private int money = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.PayFanxianMoneyActivity_title);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_cash = (TextView) findViewById(R.id.tv_cash);
		tv_payMoney = (TextView) findViewById(R.id.tv_payMoney);
		btn_ok = (Button) findViewById(R.id.btn_ok);

		requestData_account();
		chooseFanxianMoneyDialog = new ChooseFanxianMoneyDialog(this, pref);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == WHAT_CHOOSE_MONEY) {
					money = msg.arg1;
					initView();
				}
			}
		};
	}

	private void initView() {
		tv_money.setText("¥" + String.valueOf(money) + getString(R.string.yuan));
		tv_payMoney.setText(new StringBuilder(String.valueOf(money)).append(getString(R.string.yuan)).toString());
		tv_cash.setText(new StringBuilder(String.valueOf(KYUtils.numberFormat.format(cash))).append(getString(R.string.yuan)).toString());
		if (cash < money) {
			btn_ok.setText(getString(R.string.PayFanxianMoneyActivity_item7));
		} else {
			btn_ok.setText(getString(R.string.PayFanxianMoneyActivity_item6));
		}
	}

	public void chooseMoney(View v) {
		chooseFanxianMoneyDialog.showReportDialog(v);
	}

	public void sure(View v) {
		if (cash < money) {
			startActivityForResult(new Intent(this, Recharge.class)
					.putExtra("balance", "" + cash).putExtra("all", "")
					.putExtra("merchantsCharge", true)
					.putExtra("isFromFanxian", true), requestCode_recharge);
		}
	}

	/** 获取帐户信息 **/
	private void requestData_account() {
		new NetWorkTask().execute(this, 276, pref.getUserUid(), pref.getShopId(), kyHandler);
	}

	@Override
	public void bindData(int tag, Object object) {
		if (tag == 276) {
			if (object != null && object instanceof KYShopInfo) {
				cash = ((KYShopInfo) object).getCash();
				initView();
			}
			kyHandler.sendEmptyMessage(5);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 充值成功后重新获取帐户余额
		if (requestCode == requestCode_recharge && resultCode == RESULT_OK) {
			requestData_account();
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
		return inflater.inflate(R.layout.activity_pay_fanxian, null);
	}
}
