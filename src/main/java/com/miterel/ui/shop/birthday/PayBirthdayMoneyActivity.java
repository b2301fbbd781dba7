/*
 * Shows what a birthday-benefit top-up costs against the shop's cash balance and routes to
 * recharge when the balance is short. onCreate requests account data with tag 276, and bindData
 * stores the returned cash and refreshes the labels through initView. The static handler takes the
 * chosen amount and duration text from WHAT_CHOOSE_MONEY messages. After a successful recharge the
 * account is requested again, so the balance and the button text are recomputed.
 */
package com.miterel.ui.shop.birthday;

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
import com.miterel.ui.dialog.ChooseBirthdayMoneyDialog;
import com.miterel.ui.vault.Recharge;
import com.miterel.util.NetWorkTask;

public class PayBirthdayMoneyActivity extends KYMenuActivity {
	public static final int WHAT_CHOOSE_MONEY=100;
	private final int requestCode_recharge=100;
	private ChooseBirthdayMoneyDialog chooseBirthdayMoneyDialog;
	/**
	 * Static, so code outside this activity can post to it; each onCreate replaces it.
	 */
	public static Handler handler;
	
	private TextView tv_time, tv_money, tv_cash, tv_payMoney;
	private Button btn_ok;
	
	/**
	 * Starting values. cash is overwritten by the account reply, and money and timeStr by
	 * WHAT_CHOOSE_MONEY messages.
	 */
	protected double cash = 10000;
	protected int money=60;
	private String timeStr="三个月";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.PayBirthdayMoneyActivity_title);
		findView();
		
		requestData_account();
		chooseBirthdayMoneyDialog = new ChooseBirthdayMoneyDialog(this, pref);
		
		handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case WHAT_CHOOSE_MONEY:
					// arg1 carries the amount and obj the duration text, which is cast to String.
					money=msg.arg1;
					timeStr=(String) msg.obj;
					initView();
					
					break;

				}
				
			}
			
		};
	}

	private void initView() {
		if(tv_time!=null) tv_time.setText(new StringBuilder(getString(R.string.PayBirthdayMoneyActivity_item1)).append(timeStr).toString());
		tv_money.setText("¥"+String.valueOf(money)+getString(R.string.yuan));
		tv_payMoney.setText(new StringBuilder(String.valueOf(money)).append(getString(R.string.yuan)).toString());
		tv_cash.setText(new StringBuilder(String.valueOf(KYUtils.numberFormat.format(cash))).append(getString(R.string.yuan)).toString());
		
		// The button text depends on whether the balance covers the amount. With cash 50 and money
		// 60 it shows item7; with the starting cash of 10000 it shows item6.
		if(cash<money){
			btn_ok.setText(getString(R.string.PayFanxianMoneyActivity_item7));
		}else{
			btn_ok.setText(getString(R.string.PayFanxianMoneyActivity_item6));
		}
	}
	
	private void findView() {
		tv_time=(TextView) findViewById(R.id.tv_time);
		tv_money=(TextView) findViewById(R.id.tv_money);
		tv_cash=(TextView) findViewById(R.id.tv_cash);
		tv_payMoney=(TextView) findViewById(R.id.tv_payMoney);
		btn_ok=(Button) findViewById(R.id.btn_ok);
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
		View view = inflater.inflate(
				R.layout.activity_pay_birthday, null);
		return view;
	}
	
	public void chooseMoney(View v){
		chooseBirthdayMoneyDialog.showReportDialog(v);
	}
	
	public void sure(View v){
		// Recharge opens only when the balance is short. It receives the current cash as a string
		// "balance", plus the merchantsCharge and isFromFanxian flags set to true.
		if(cash<money){
			startActivityForResult(new Intent(this, Recharge.class)
			.putExtra("balance", ""+cash).putExtra("all", "")
			.putExtra("merchantsCharge", true)
			.putExtra("isFromFanxian", true),requestCode_recharge);
		}
	}

	/** 获取帐户信息 **/
	private void requestData_account() {
		new NetWorkTask().execute(this, 276,
				pref.getUserUid(), pref.getShopId(), kyHandler);
	}

	@Override
	public void bindData(int tag, Object object) {
		if (tag == 276) {
			// A missing reply, or one of another type, leaves cash and the labels unchanged.
			if (object != null && object instanceof KYShopInfo) {
				KYShopInfo kyShopInfo = (KYShopInfo) object;
				if (kyShopInfo != null) {
					cash = kyShopInfo.getCash();
					initView();
				}
			}
			// Sent for tag 276 whether or not the reply was usable.
			kyHandler.sendEmptyMessage(5);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case requestCode_recharge:
			// Fetching again after a successful recharge updates cash, which can change both the
			// button text and what sure() does.
			if(resultCode==RESULT_OK){
				requestData_account();
			}
			break;

		}
	}

}
