/*
 * Withdrawal form. onCreate reads the balance, payee, account, bank, bind id, tip texts and limits
 * from the launching Intent and shows them. The confirm button checks the typed whole-number
 * amount in verifyMoney and, if it passes, sends a NetWorkTask with tag 80. bindData handles the
 * Boolean result and closes the screen on success. The change-account row either closes the
 * screen, when firstbaind is set as WithdrawCashBind does, or opens WithdrawCashBind for request
 * code 1, whose result onActivityResult copies back into the fields and views.
 */
package com.miterel.ui.vault;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.ui.from.menu.PersonVault;
import com.miterel.util.NetWorkTask;

/**
 * 提现
 */
public class WithdrawCash extends KYMenuActivity {

	private TextView account, payee, my_balance, balance_tip, balance_ps, tv_bank;

	/**
	 * Comes from the "balance" extra, 0.00 when absent; verifyMoney rejects any amount above it.
	 */
	private double balance;

	private EditText et_money;

	private RelativeLayout relative_changezh;

	/**
	 * payee_zh, account_zh and bank hold the chosen account and are replaced when WithdrawCashBind
	 * returns a new one.
	 */
	private String payee_zh, account_zh, moneyStr, bank, tip, ps;

	/**
	 * A missing extra leaves each at 0. With min 0, the lower-limit check passes for any
	 * non-negative amount.
	 */
	private int bindId, min, max;

	/**
	 * Fixed at 2 and sent with each withdrawal request.
	 */
	private int tp = 2;

	private ImageButton imgBtn_ok;

	/**
	 * Set by the caller; it decides whether success reports back with setResult and whether the
	 * change-account row just closes this screen.
	 */
	private boolean firstbaind = false;

	private LinearLayout layout_bank;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.withdrawCash_title);
		hideNextBtn();
		findView();

		Intent intent = getIntent();
		firstbaind = intent.getBooleanExtra("firstbaind", false);
		balance = intent.getDoubleExtra("balance", 0.00);
		payee_zh = intent.getStringExtra("payee");
		account_zh = intent.getStringExtra("account");
		bindId = intent.getIntExtra("bindId", 0);
		tip = intent.getStringExtra("tip");
		ps = intent.getStringExtra("ps");
		min = intent.getIntExtra("min", 0);
		max = intent.getIntExtra("max", 0);
		bank = getIntent().getStringExtra("bank");

		my_balance.setText(KYUtils.numberFormat.format(balance));
		payee.setText(payee_zh);
		account.setText(account_zh);
		// The bank row is shown only for a non-empty bank name; onActivityResult repeats this rule
		// for a newly returned account.
		if (!TextUtils.isEmpty(bank)) {
			layout_bank.setVisibility(View.VISIBLE);
			tv_bank.setText(bank);
		} else {
			layout_bank.setVisibility(View.GONE);
		}
		balance_tip.setText(tip);
		balance_ps.setText(ps);

		imgBtn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				moneyStr = et_money.getText().toString().trim();
				if (verifyMoney()) {
					int money = Integer.valueOf(moneyStr);
					showProgressDialog();
					// Tag 80 is what bindData matches. The amount, bindId, tp and the current
					// payee and account go with the request.
					new NetWorkTask().execute(WithdrawCash.this, 80, pref.getUserUid(), money, bindId, tp, payee_zh, account_zh, 0, kyHandler);
				}
			}
		});

		relative_changezh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When firstbaind is set, closing returns to the screen that opened this one.
				if (firstbaind) {
					finish();
				} else {
					// Request code 1 is the value onActivityResult checks.
					startActivityForResult(new Intent(WithdrawCash.this, WithdrawCashBind.class)//
							.putExtra("bindId", bindId)//
							.putExtra("payee", payee_zh)//
							.putExtra("account", account_zh)
							.putExtra("bank", bank), 1);
				}
			}
		});
	}

	/**
	 * Runs the checks in order and stops at the first that fails, which shows a toast, focuses the
	 * field and leaves the method returning false. Example: with min 10 and auth 2, input "5"
	 * shows tip13 with 10. With auth 4, the same "5" skips the min check and is tested only
	 * against 2 and the balance.
	 */
	private boolean verifyMoney() {
		boolean passed = false;
		int auth = pref.getAuth();
		if (moneyStr.equals("")) {
			KYUtils.showToast(this, getString(R.string.withdrawCash_tip12));
			et_money.requestFocus();
		} else if (Integer.parseInt(moneyStr) < min && auth < 4) {
			KYUtils.showToast(this, new StringBuilder(String.valueOf(getString(R.string.withdrawCash_tip13))).append(min).append(getString(R.string.yuan)).toString());
			et_money.requestFocus();
			// Puts the cursor after the typed digits so the user can correct them.
			et_money.setSelection(moneyStr.length());
		} else if (Integer.parseInt(moneyStr) < 2 && auth >= 4) {
			// users with auth level 4 or above only need to withdraw at least 2
			KYUtils.showToast(this, new StringBuilder(String.valueOf(getString(R.string.withdrawCash_tip13))).append(2).append(getString(R.string.yuan)).toString());
			et_money.requestFocus();
			et_money.setSelection(moneyStr.length());
		} else if (Integer.parseInt(moneyStr) > balance) {
			KYUtils.showToast(this, getString(R.string.withdrawCash_tip14));
			et_money.requestFocus();
			et_money.setSelection(moneyStr.length());
		} else {
			passed = true;
		}
		return passed;
	}

	private void findView() {
		my_balance = (TextView) findViewById(R.id.my_balance);
		balance_tip = (TextView) findViewById(R.id.balance_tip);
		balance_ps = (TextView) findViewById(R.id.balance_ps);

		payee = (TextView) findViewById(R.id.payee);
		account = (TextView) findViewById(R.id.account);

		et_money = (EditText) findViewById(R.id.et_withdrawCash);
		imgBtn_ok = (ImageButton) findViewById(R.id.imgBtn_ok);
		relative_changezh = (RelativeLayout) findViewById(R.id.relative_changezh);
		layout_bank = (LinearLayout) findViewById(R.id.layout_bank);
		tv_bank = (TextView) findViewById(R.id.tv_bank);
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
		return inflater.inflate(R.layout.activity_withdraw_cash, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Only a successful result for request code 1 that carries data updates the account.
			if (requestCode == 1) {// 更改收款账号
				if (data != null) {
					payee_zh = data.getStringExtra("payee");
					account_zh = data.getStringExtra("account");
					bindId = data.getIntExtra("bindId", 0);
					tip = data.getStringExtra("tip");
					ps = data.getStringExtra("ps");
					bank = data.getStringExtra("bank");
					// min and max are read again from this screen's launching Intent, so they keep
					// their starting values.
					min = getIntent().getIntExtra("min", 0);
					max = getIntent().getIntExtra("max", 0);
					payee.setText(payee_zh);
					account.setText(account_zh);
					if (!TextUtils.isEmpty(bank)) {
						layout_bank.setVisibility(View.VISIBLE);
						tv_bank.setText(bank);
					} else {
						layout_bank.setVisibility(View.GONE);
					}
					balance_tip.setText(tip);
					balance_ps.setText(ps);
				}
			}
		}
	}

	@Override
	public void bindData(int tag, Object object) {
		// Only a Boolean true counts as success; false or any other object leaves the screen open.
		if (tag == 80) {
			if (object != null && object instanceof Boolean) {
				boolean result = (Boolean) object;
				if (result) {
					KYUtils.showToast(this, getString(R.string.withdrawCash_tip2));
					// With firstbaind set, RESULT_OK lets WithdrawCashBind's onActivityResult
					// close it as well. Otherwise PersonVault's static handler, if present, is
					// told to refresh.
					if (firstbaind) {
						setResult(RESULT_OK);
					} else {
						if (PersonVault.handler != null) {
							PersonVault.handler.sendEmptyMessage(PersonVault.updateVault);
						}
					}
					finish();
				}
			}
			// Message 5 is sent for every tag-80 result, success or not.
			kyHandler.sendEmptyMessage(5);
		}
	}
}
