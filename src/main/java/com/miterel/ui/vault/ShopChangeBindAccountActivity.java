/*
 * Lets a shop edit its bound account and bank and submit the change. The fields start from the
 * "account" and "bank" extras. submit checks both trimmed inputs and sends tag 233 with the bindId
 * extra and the shop id. bindData then returns the server's KYWithdrawCash values to the caller as
 * extras and finishes, and it notifies MoneyManagementActivity's static handler.
 */
package com.miterel.ui.vault;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYWithdrawCash;
import com.miterel.ui.shop.management.MoneyManagementActivity;
import com.miterel.util.NetWorkTask;

/**
 * 商家更改绑定的账号
 * 
 */
public class ShopChangeBindAccountActivity extends KYMenuActivity {

	private EditText et_account, et_bank;
	private int tp = 1;//绑定账号类别

	private int bindId ;
	/**
	 * Prefilled from the intent, then overwritten with the trimmed input in submit.
	 */
	private String account,  bank ;
	@Override
	protected void onCreate(Bundle saveInstance) {
		super.onCreate(saveInstance);
		setTopTitle(R.string.ShopChangeBindAccountActivity_title);

		hideNextBtn();

		findView();
		Intent intent = getIntent();
		bindId = intent.getIntExtra("bindId",0);
		account = intent.getStringExtra("account");
		bank = intent.getStringExtra("bank");

		if(!TextUtils.isEmpty(account)){
			et_account.setText(account);
		}

		if(!TextUtils.isEmpty(bank))
		et_bank.setText(bank);
	}

	public void submit(View v){
		account = et_account.getText().toString().trim();
		bank=et_bank.getText().toString().trim();
		// The account is checked before the bank, so if both are empty only the account tip shows
		// and the account field gets focus.
		if(account.equals("")){
			KYUtils.showToast(this, getString(R.string.ShopWithdrawCashBindActivity_tip4));
			et_account.requestFocus();
		}else if(bank.equals("")){
			KYUtils.showToast(this, getString(R.string.ShopWithdrawCashBindActivity_tip5));
			et_bank.requestFocus();
		}else{
			requestData_submitChange();
		}
	}

	private void requestData_submitChange(){
		showProgressDialog();
		// bindId comes from the intent extra and is 0 when that extra is missing.
		new NetWorkTask().execute(this, 233, pref.getUserUid(),"",account,2,bindId,bank,null,pref.getShopId(),kyHandler);
	}
	
	private void findView() {
		et_account = (EditText) findViewById(R.id.et_account);
		et_bank=(EditText)findViewById(R.id.et_bank);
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
		View view = inflater.inflate(R.layout.activity_shop_change_bind, null);
		return view;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// Any child activity that returns RESULT_OK ends this screen with RESULT_OK as well.
		if(resultCode == RESULT_OK)
		{
			setResult(RESULT_OK);
			finish();
		}
		
	}

	@Override
	public void bindData(int tag, Object obj) {
		if(tag == 233){
			if(obj!=null&&obj instanceof KYWithdrawCash){
				KYWithdrawCash result = (KYWithdrawCash) obj;
				if(result != null)
				{
					Intent intent = new Intent();
					// Every field of the result is copied into the result intent for the calling
					// screen.
					intent.putExtra("bindId",result.getBindId())
					.putExtra("payee",result.getPayee())
					.putExtra("account",result.getAccount())
					.putExtra("tp",result.getTp())
					.putExtra("tip",result.getTip())
					.putExtra("min",result.getMin())
					.putExtra("max",result.getMax())
					.putExtra("ps",result.getPs())
					.putExtra("bank",result.getBank());
					setResult(RESULT_OK,intent);
					finish();
				}
				//通知提现页面更新提现信息
				if(MoneyManagementActivity.handler !=null){
					MoneyManagementActivity.handler.sendEmptyMessage(MoneyManagementActivity.updateWithdrawInfo);
				}
			}
			// Sent for every tag 233 answer, including a null or unexpected result.
			kyHandler.sendEmptyMessage(5);
		}
	}

}
