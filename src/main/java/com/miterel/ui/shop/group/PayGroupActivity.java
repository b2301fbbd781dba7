/*
 * Lets the user pay for a group order from their account balance, or sends them to recharge first.
 * The KYUserGroup extra supplies the service, price and uGId, and the balance request (tag 103)
 * sets ispay, which decides what the pay button does. After a recharge returns RESULT_OK, the
 * balance is fetched again; if it now covers the price, payment (tag 289) is sent without another
 * tap. A successful payment opens GroupOnDetailActivity for the same uGId and finishes with
 * RESULT_OK.
 */
package com.miterel.ui.shop.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYShopGroup;
import com.miterel.mode.KYShopService;
import com.miterel.mode.KYUserGroup;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.MyWebView;
import com.miterel.ui.vault.Recharge;
import com.miterel.util.NetWorkTask;

public class PayGroupActivity extends KYMenuActivity {

	private KYUserGroup userGroup;
	private int uGId;
	/**
	 * Stays 0 when the extra, its service or its group is missing, so any balance then counts as
	 * enough.
	 */
	private int gPrice;
	
	private ImageView iv_img;
	private TextView tv_skill,tv_shopName,tv_price,tv_cash,tv_pay,tv_tip;
	private Button btn_pay;
	
	private final int requestCode_recharge=100;
	
	/**
	 * Set from the last balance result: true when cash is at least gPrice.
	 */
	private boolean ispay=false;
	/**
	 * Set only after a recharge returns RESULT_OK; it makes the next balance result pay
	 * automatically if the funds now suffice.
	 */
	private boolean isResultPay=false;
	private double cash;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.PayPintuanActivity_title);
		findView();
		
		userGroup=(KYUserGroup) getIntent().getSerializableExtra("userGroup");
		if(userGroup!=null){
			uGId=userGroup.getuGId();
			initView();
		}
		// Fetched even without the extra, so the balance and the pay button still appear.
		requestMyVault();
	}

	private void initView(){
		KYShopService shopService=userGroup.getShopService();
		KYShopGroup shopGroup=userGroup.getShopGroup();
		if(shopService!=null&&shopGroup!=null){
			if(shopService.getWorks()!=null&&shopService.getWorks().size()>0)
				KYUtils.loadImage(this, shopService.getWorks().get(0).getS(), iv_img);
			
			tv_skill.setText(shopService.getSkill());
			
			gPrice=shopGroup.getgPrice();
			tv_price.setText(new StringBuilder(String.valueOf(shopGroup.getNeedCnt()))
					.append(getString(R.string.PayPintuanActivity_item1))
					.append(gPrice)
					.append(getString(R.string.yuan))
					.toString());
			
			if(shopGroup.getShopInfo()!=null)
				tv_shopName.setText(shopGroup.getShopInfo().getShopName());
			
			tv_pay.setText(new StringBuilder(String.valueOf(gPrice)).append(getString(R.string.yuan)).toString());
			// Example: needCnt 3 shows 2 between the item6 and item7 texts.
			tv_tip.setText(new StringBuilder(getString(R.string.PayPintuanActivity_item6))
					.append(shopGroup.getNeedCnt()-1)
					.append(getString(R.string.PayPintuanActivity_item7))
					.toString());
		}
	}
	
	private void findView(){
		iv_img=(ImageView) findViewById(R.id.iv_img);
		btn_pay=(Button) findViewById(R.id.btn_pay);
		
		tv_skill=(TextView) findViewById(R.id.tv_skill);
		tv_shopName=(TextView) findViewById(R.id.tv_shopName);
		tv_price=(TextView) findViewById(R.id.tv_price);
		tv_cash=(TextView) findViewById(R.id.tv_cash);
		tv_pay=(TextView) findViewById(R.id.tv_pay);
		tv_tip=(TextView) findViewById(R.id.tv_tip);
	}
	
	/**
	 * 拼团规则
	 * @param v
	 */
	public void pintuanRule(View v){
		// Opens the rules page in MyWebView, using the path appended to KYUtils.ShareUrlPrefix.
		startActivity(new Intent(this, MyWebView.class).putExtra("url", 
				new StringBuilder(String.valueOf(KYUtils.ShareUrlPrefix))
				.append("/fightExpl")
				.toString()));
	}
	
	public void pay(View v){
		// ispay reflects the last fetched balance. Until that result arrives it is false, so a tap
		// goes to recharge.
		if(ispay){
			requestData_groupPay();
		}else{
			Intent intent=new Intent(this, Recharge.class);
			// Passes the current balance as text in double's string form; for example, 12.5
			// becomes "12.5".
			intent.putExtra("balance", new StringBuilder().append(cash).toString());
			startActivityForResult(intent, requestCode_recharge);
		}
	}
	
	private void requestMyVault(){
		showDialog(DIALOG_PROGRESS_ID);
		new NetWorkTask().execute(this, 
				103,
				pref.getUserUid(),
				kyHandler);
	}
	
	/**
	 * 购买
	 */
	private void requestData_groupPay() {
		showProgressDialog();
		new NetWorkTask().execute(this, 
				289,
				pref.getUserUid(),
				uGId,
				kyHandler);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==requestCode_recharge&&resultCode==Activity.RESULT_OK){
			isResultPay=true;
			requestMyVault();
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
		return inflater.inflate(R.layout.activity_pay_group, null);
	}

	@Override
	public void bindData(int tag, Object object) {
		if(tag==103){
			if(object!=null&&object instanceof KYUserInfo){
				KYUserInfo kyUserInfo=(KYUserInfo) object;
				cash=kyUserInfo.getCash();
				tv_cash.setText(new StringBuilder(KYUtils.numberFormat.format(cash)).append(getString(R.string.yuan)).toString());
				
				btn_pay.setVisibility(View.VISIBLE);
				// cash is a double and gPrice an int: a balance of 49.5 against a price of 50
				// shows the recharge label, while 50.0 or more shows the pay label.
				if(cash>=gPrice){
					ispay=true;
					btn_pay.setText(getString(R.string.PayPintuanActivity_btn1));
				}else{
					ispay=false;
					btn_pay.setText(getString(R.string.PayPintuanActivity_btn2));
				}
				
				// Pays automatically only after a recharge; the first balance load just updates
				// the button.
				if(isResultPay&&ispay)
					requestData_groupPay();
			}
		}else if(tag==289){
			if(object!=null&&object instanceof Boolean){
				Boolean isSuccess=(Boolean) object;
				// On success, opens the detail screen for the same uGId and returns RESULT_OK to
				// the caller; a false result leaves this screen open.
				if(isSuccess){
					startActivity(new Intent(this, GroupOnDetailActivity.class)
							.putExtra("uGId", userGroup.getuGId())
							.putExtra("isFromPay", true)
							.putExtra("isShowShare", true));
					setResult(Activity.RESULT_OK);
					finish();
				}
			}
		}
		kyHandler.sendEmptyMessage(5);
	}
}
