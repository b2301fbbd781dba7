/*
 * Shows the shop's cash withdrawal form. The balance, payee, account, bank, tip texts, bind id and
 * minimum amount arrive as intent extras, are kept in fields and shown. The confirm button checks
 * the typed amount with verifyMoney and then sends request 80 through NetWorkTask with the current
 * bind details. Tapping the account row opens ShopChangeBindAccountActivity for a result, and
 * onActivityResult swaps in the returned account so the next submit uses it. The reply reaches
 * bindData, where a true result asks MoneyManagementActivity to refresh, returns RESULT_OK and
 * closes this screen.
 */
package com.miterel.ui.vault;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.ui.shop.management.MoneyManagementActivity;
import com.miterel.util.NetWorkTask;

/**
 * 提现
 *
 */
public class ShopWithdrawCashActivity extends KYMenuActivity{
	
	private TextView my_balance,payee,account;//我的余额
	private EditText et_money;
	private ImageButton imgBtn_ok;
	private String moneyStr;
	private double balance;
	private TextView  balance_tip, balance_ps;
	private String ps, tip, payee_zh, account_zh,bank;
	private int bindId;
	/**
	 * Fixed at 2 and passed unchanged as an argument of request 80.
	 */
	private int tp = 2;
	private TextView change_zh;
	private int min,max;
 	private ImageView iv_more;
	private LinearLayout layout_bank;
	private TextView tv_bank;
	private RelativeLayout relative_changezh;
	/**
	 * Matched in onActivityResult to recognise the result of the account-change screen.
	 */
	private final int requestCode_changeBind = 101;
	/**
	 * Read from the launching intent; when true the account row cannot be tapped, so the bound
	 * account cannot be changed here.
	 */
	private boolean isFromBind = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.withdrawCash_title);
		hideNextBtn();
		findView();
		Intent intent = getIntent();
		// Missing extras fall back to 0 or null; with a balance of 0, any amount above 0 fails the
		// balance check in verifyMoney.
		balance = intent.getDoubleExtra("balance", 0);
		payee_zh = intent.getStringExtra("payee");
		account_zh = intent.getStringExtra("account");
		bindId = intent.getIntExtra("bindId", 0);
		tip = intent.getStringExtra("tip");
		ps = intent.getStringExtra("ps");
		min = intent.getIntExtra("min", 0);
		max = intent.getIntExtra("max", 0);
		bank = intent.getStringExtra("bank");
		isFromBind = intent.getBooleanExtra("isFromBind", false);
		if (isFromBind) {
			change_zh.setVisibility(View.GONE);
			iv_more.setVisibility(View.GONE);
			relative_changezh.setEnabled(false);
		}
		my_balance.setText(KYUtils.numberFormat.format(balance));
		payee.setText(payee_zh);
		account.setText(account_zh);
		
		// The bank row is shown only when a bank name exists and is hidden for null or an empty
		// string.
		if (!TextUtils.isEmpty(bank)) {
			layout_bank.setVisibility(View.VISIBLE);
			tv_bank.setText(bank);
		}else {
			layout_bank.setVisibility(View.GONE);
		}
		balance_tip.setText(tip);
		balance_ps.setText(ps);
		
		imgBtn_ok.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Trimmed so surrounding spaces reach neither the empty check nor the int parse.
				moneyStr = et_money.getText().toString().trim();
				if(verifyMoney()){
					// The amount is sent as a whole number; verifyMoney has already parsed the
					// same string.
					int amount = Integer.valueOf(moneyStr);
					showProgressDialog();
					// The handler goes last so the tag-80 reply comes back to bindData; payee and
					// account are the values currently shown, which may have been replaced by
					// onActivityResult.
					new NetWorkTask().execute(ShopWithdrawCashActivity.this, 80, pref.getUserUid(),amount, bindId, tp,payee_zh,account_zh,pref.getShopId(), kyHandler);
				}
			}
		});
		
		
		relative_changezh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the current bind id, account and bank so the change screen starts from the
				// account now in use.
				startActivityForResult(new Intent(ShopWithdrawCashActivity.this, ShopChangeBindAccountActivity.class)
				.putExtra("bindId", bindId).putExtra("account", account_zh)
				.putExtra("bank", bank)
				, requestCode_changeBind);
			}
		});
	}
	

	/**
	 * Runs the checks in order, and the first one that fails shows its toast, focuses the field
	 * and ends the check; true comes back only when every check passes. Users with auth below 4
	 * must enter at least min, while users with auth 4 or more only need 2. Example with min 10
	 * and balance 50: at auth 3, "5" fails the minimum; at auth 4, "5" passes and "60" then fails
	 * because it exceeds 50.
	 */
	private boolean verifyMoney(){
		boolean isRight = false;
		int auth = pref.getAuth(); 
		if(moneyStr.equals("")){
			KYUtils.showToast(ShopWithdrawCashActivity.this, getString(R.string.withdrawCash_tip12));
			et_money.requestFocus();
		}else if(Integer.parseInt(moneyStr) < min && auth < 4 ){
			KYUtils.showToast(ShopWithdrawCashActivity.this, getString(R.string.withdrawCash_tip13)+min
					+getString(R.string.yuan));
			et_money.requestFocus();
			// Puts the cursor after the typed digits so the user can correct the amount at once.
			et_money.setSelection(moneyStr.length());
		}else if(Integer.parseInt(moneyStr) < 2 && auth >= 4 ){
			KYUtils.showToast(ShopWithdrawCashActivity.this, getString(R.string.withdrawCash_tip13)+2
					+getString(R.string.yuan));
			et_money.requestFocus();
			et_money.setSelection(moneyStr.length());
		}else if(Integer.parseInt(moneyStr) > balance){
			KYUtils.showToast(ShopWithdrawCashActivity.this, getString(R.string.withdrawCash_tip14));
			et_money.requestFocus();
			et_money.setSelection(moneyStr.length());
		}
		else{
			isRight = true;
		}
		return isRight;
	}
	
	private void findView(){
		my_balance = (TextView)findViewById(R.id.my_balance);
		balance_tip = (TextView)findViewById(R.id.balance_tip);
		balance_ps = (TextView)findViewById(R.id.balance_ps);
		payee = (TextView)findViewById(R.id.payee);
		account = (TextView)findViewById(R.id.account);
		et_money = (EditText)findViewById(R.id.et_withdrawCash);
		imgBtn_ok = (ImageButton)findViewById(R.id.imgBtn_ok);
		relative_changezh = (RelativeLayout)findViewById(R.id.relative_changezh);
		layout_bank = (LinearLayout) findViewById(R.id.layout_bank);
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		change_zh = (TextView)findViewById(R.id.change_zh);
		iv_more = (ImageView)findViewById(R.id.iv_more);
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
		// Only a confirmed result with data from the change screen replaces the account; a
		// cancelled return keeps the one shown.
		if (resultCode == RESULT_OK && requestCode == requestCode_changeBind && data != null) {
			payee_zh = data.getStringExtra("payee");
			account_zh = data.getStringExtra("account");
			bindId = data.getIntExtra("bindId", 0);
			tip = data.getStringExtra("tip");
			ps = data.getStringExtra("ps");
			bank = data.getStringExtra("bank");
			// The limits are read again from this screen's own launch intent, not from the
			// returned data.
			min = getIntent().getIntExtra("min", 0);
			max = getIntent().getIntExtra("max", 0);
			payee.setText(payee_zh);
			account.setText(account_zh);
			if (!TextUtils.isEmpty(bank)) {
				layout_bank.setVisibility(View.VISIBLE);
				tv_bank.setText(bank);
			}else {
				layout_bank.setVisibility(View.GONE);
			}
			balance_tip.setText(tip);
			balance_ps.setText(ps);
		}
	}


	@Override
	public void bindData(int tag, Object object) {
		if(tag == 80){
			// A false or non-Boolean result leaves the form open so the user can try again.
			if(object != null && object instanceof Boolean){
				boolean result = (Boolean) object;
				if(result){
					KYUtils.showToast(ShopWithdrawCashActivity.this, getString(R.string.withdrawCash_tip2));
					// The static handler is checked first because it is null when no
					// MoneyManagementActivity has set it.
					if (MoneyManagementActivity.handler != null) {
						MoneyManagementActivity.handler.sendEmptyMessage(MoneyManagementActivity.updateAccountInfo);
					}
					setResult(RESULT_OK);
					finish();
				}
			}
			// Sent for every tag-80 reply, whether it succeeded or not.
			kyHandler.sendEmptyMessage(5);
		}
	}

}
