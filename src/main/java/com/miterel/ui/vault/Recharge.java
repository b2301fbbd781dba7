/*
 * Reads the extras once in onCreate, formats both amounts through getMoneyStr, and checks the
 * typed amount in pay before calling Billing.pay with a label that depends on merchantsCharge. The
 * next button opens RechargeRecord with the same merchant flag passed as isFromShop.
 */
package com.miterel.ui.vault;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;

import standin.billing.Billing;

/**
 * 充值
 * 
 * Shows the balance ("balance", text or number) and the total recharged ("all"), and pays a whole
 * number of yuan through the billing service. A paid charge returns RESULT_OK, and the caller then
 * fetches the new balance from the server; an unpaid one keeps the screen open.
 */
public class Recharge extends KYMenuActivity {

	private TextView tv_balance;
	private TextView tv_all;
	private LinearLayout layout_all;
	private EditText et_money;
	private Button btn_ok;

	// true 商户账户充值，false 个人账户充值
	private boolean merchantsCharge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.recharge_title);
		setNextBtnText(R.string.RechargeRecord_title);

		Intent intent = getIntent();
		// merchantsCharge picks the billing label and the record screen's isFromShop flag.
		merchantsCharge = intent.getBooleanExtra("merchantsCharge", false);
		// Callers pass the balance either as a double or as text such as "12.5".
		Object balance = intent.getExtras() == null ? null : intent.getExtras().get("balance");
		String all = intent.getStringExtra("all");

		tv_balance = (TextView) findViewById(R.id.tv_balance);
		tv_all = (TextView) findViewById(R.id.tv_all);
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		et_money = (EditText) findViewById(R.id.et_money);
		btn_ok = (Button) findViewById(R.id.btn_ok);

		// A double extra is turned into text first, so both forms reach getMoneyStr the same way;
		// 12.5 becomes "12.5".
		tv_balance.setText(getMoneyStr(balance == null ? null : balance.toString()));
		// The total is unknown to some callers, which pass "" or nothing.
		if (TextUtils.isEmpty(all)) {
			layout_all.setVisibility(View.GONE);
		} else {
			tv_all.setText(getMoneyStr(all));
		}

		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pay();
			}
		});
	}

	/** 金额文字，数字按两位小数显示 */
	private String getMoneyStr(String money) {
		// Empty or missing input counts as 0; text that does not parse as a number, such as "abc",
		// is kept as it is and only gets the yuan suffix.
		if (TextUtils.isEmpty(money)) {
			money = "0";
		}
		try {
			money = KYUtils.numberFormat.format(Double.parseDouble(money));
		} catch (NumberFormatException e) {
		}
		return money + getString(R.string.yuan);
	}

	/** 支付充值金额 */
	private void pay() {
		String moneyStr = et_money.getText().toString().trim();
		int money = 0;
		if (moneyStr.equals("")) {
			KYUtils.showToast(this, getString(R.string.recharge_tip1));
			et_money.requestFocus();
			return;
		}
		// Only whole positive yuan pass: "3.5", "abc" and values beyond int range throw and become
		// 0, and "0" or "-5" fail the next check, all giving recharge_tip2.
		try {
			money = Integer.parseInt(moneyStr);
		} catch (NumberFormatException e) {
			money = 0;
		}
		if (money <= 0) {
			KYUtils.showToast(this, getString(R.string.recharge_tip2));
			et_money.requestFocus();
			return;
		}
		// A refused charge leaves the screen open with its input so the user can retry; only a
		// paid one returns RESULT_OK.
		if (!Billing.pay(getString(merchantsCharge ? R.string.recharge_tip5
				: R.string.recharge_title), money)) {
			KYUtils.showToast(this, getString(R.string.recharge_tip3));
			return;
		}
		KYUtils.showToast(this, getString(R.string.recharge_tip4));
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
		// 充值记录
		startActivity(new Intent(this, RechargeRecord.class).putExtra(
				"isFromShop", merchantsCharge));
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_recharge, null);
	}

}
