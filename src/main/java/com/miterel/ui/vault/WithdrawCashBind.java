/*
 * Form for entering or editing a withdrawal account's payee name, account and optional bank,
 * prefilled from the launching Intent. setOK requires a non-empty name and account, then sends a
 * NetWorkTask with tag 233, and bindData receives the resulting KYWithdrawCash. With firstbaind
 * set, it opens WithdrawCash with the returned account, limits and balance, and closes with
 * RESULT_OK once that screen reports success. Otherwise it returns the account fields to its
 * caller in the result Intent and closes. In both cases PersonVault's static handler, if set, is
 * told to update.
 */
package com.miterel.ui.vault;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYWithdrawCash;
import com.miterel.ui.from.menu.PersonVault;
import com.miterel.util.NetWorkTask;

public class WithdrawCashBind extends KYMenuActivity {

	private EditText et_name_new, et_alipayAccount, et_bank;
	private String payee, account, bank;
	/**
	 * bindId is 0 when the extra is absent and is sent unchanged with the save request.
	 */
	private int bindId, tp = 2;
	private ImageButton imgBtn_ok;
	/**
	 * onActivityResult does not check this code; it reacts to any RESULT_OK.
	 */
	private final int requestCode_withdraw = 101;
	/**
	 * Used only to pass on to WithdrawCash.
	 */
	private double balance;
	private boolean firstbaind = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.withdrawCashBind_title);
		hideNextBtn();

		findView();

		Intent intent = getIntent();
		bindId = intent.getIntExtra("bindId", 0);
		balance = intent.getDoubleExtra("balance", 0.00);
		firstbaind = intent.getBooleanExtra("firstbaind", false);
		payee = intent.getStringExtra("payee");
		account = intent.getStringExtra("account");
		bank = intent.getStringExtra("bank");

		// Missing or empty extras leave the matching field untouched.
		if (!TextUtils.isEmpty(payee)) {
			et_name_new.setText(payee);
		}
		if (!TextUtils.isEmpty(account)) {
			et_alipayAccount.setText(account);
		}

		if (!TextUtils.isEmpty(bank)) {
			et_bank.setText(bank);
		}
	}

	/**
	 * Reads the trimmed inputs into the fields; bank may be empty. For example, a blank name shows
	 * tip13 and focuses that field without sending anything.
	 */
	private void setOK() {
		payee = et_name_new.getText().toString().trim();
		account = et_alipayAccount.getText().toString().trim();
		bank = et_bank.getText().toString().trim();
		if (payee.equals("")) {
			KYUtils.showToast(this, getString(R.string.withdrawCashBind_tip13));
			et_name_new.requestFocus();
		} else if (account.equals("")) {
			KYUtils.showToast(this, getString(R.string.withdrawCashBind_tip14));
			et_alipayAccount.requestFocus();
		} else {
			showProgressDialog();
			// Tag 233 is what bindData matches; the literal 2, bindId, bank, null and 0 are passed
			// through to the task.
			new NetWorkTask().execute(this, 233, pref.getUserUid(), payee, account, 2, bindId, bank, null, 0, kyHandler);
		}
	}

	private void findView() {
		et_name_new = (EditText) findViewById(R.id.et_name_new);
		et_alipayAccount = (EditText) findViewById(R.id.et_alipayAccount);
		et_bank = (EditText) findViewById(R.id.et_bank);
		imgBtn_ok = (ImageButton) findViewById(R.id.imgBtn_ok);
		imgBtn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setOK();
			}
		});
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
		return inflater.inflate(R.layout.activity_withdraw_bind, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Any successful result from WithdrawCash closes this screen too and passes RESULT_OK
			// on to its own caller.
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void bindData(int tag, Object object) {
		if (tag == 233) {
			// A null or other object sends no result, but message 5 is still sent below.
			if (object != null && object instanceof KYWithdrawCash) {
				KYWithdrawCash record = (KYWithdrawCash) object;
				if (record != null) {
					if (firstbaind) {
						// Takes the server's bind id, which may differ from the one this screen
						// was opened with.
						bindId = record.getBindId();
						startActivityForResult(new Intent(this, WithdrawCash.class)//
								.putExtra("bindId", record.getBindId())//
								.putExtra("payee", record.getPayee())//
								.putExtra("account", record.getAccount())//
								.putExtra("tp", record.getTp())//
								.putExtra("tip", record.getTip())//
								.putExtra("ps", record.getPs())//
								.putExtra("bank", record.getBank())//
								.putExtra("firstbaind", firstbaind)//
								.putExtra("min", record.getMin())//
								.putExtra("max", record.getMax())
								.putExtra("balance", balance), requestCode_withdraw);
					} else {
						// The extras match the keys WithdrawCash.onActivityResult reads, plus tp,
						// min and max.
						Intent data = new Intent();
						data.putExtra("bindId", record.getBindId())//
								.putExtra("payee", record.getPayee())//
								.putExtra("account", record.getAccount())//
								.putExtra("tp", record.getTp())//
								.putExtra("tip", record.getTip())//
								.putExtra("min", record.getMin())//
								.putExtra("max", record.getMax())//
								.putExtra("ps", record.getPs())//
								.putExtra("bank", record.getBank());
						setResult(RESULT_OK, data);
						finish();
					}
					// Runs in both branches, after the next screen has been started or this one
					// finished.
					if (PersonVault.handler != null) {
						PersonVault.handler.sendEmptyMessage(PersonVault.updateZh);
					}
				}
			}
			// Message 5 is sent for every tag-233 result.
			kyHandler.sendEmptyMessage(5);
		}
	}
}
