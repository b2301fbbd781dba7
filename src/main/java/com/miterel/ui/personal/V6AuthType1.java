/*
 * Shows the account balance for one advanced V6 verification route. When the balance is not above
 * a fixed 990000, it also shows a recharge section with the shortfall. onCreate requests the
 * user's account with request tag 103. bindData receives the reply, stores the cash value, fills
 * the views through initView and only then attaches the click listeners, so the buttons do nothing
 * before the data arrives.
 */
package com.miterel.ui.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.mode.KYUserInfo;
import com.miterel.util.NetWorkTask;

/**
 * V6验证-高级认证方式一 
 *
 */
public class V6AuthType1 extends KYMenuActivity implements View.OnClickListener{

	private TextView tv_balance,tv_cast;
	private ImageButton imgBtn_ok;
	//微信支付和支付宝
	private ImageView iv_alipay,iv_weixin;
	//升级支付  99万
	private final double money = 990000;
	private LinearLayout layout_recharge;
	//账户余额
	private double balance = 0;
	//需要充值多少
	private double cast = 0;
	//事は足りる
	private boolean isEnough = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.V6Auth_tip12);
		hideNextBtn();
		findView();
		// findView must run before this, because the reply later reaches initView, which writes
		// into the views that findView looks up.
		requestMyInfo();
	}
	
	/**
	 * 请求我的账户信息
	 */
	private void requestMyInfo(){
		showProgressDialog();
		new NetWorkTask().execute(this, 103, pref.getUserUid(),kyHandler);
	}

	@Override
	public void onClick(View v) {
		if(v==imgBtn_ok){
			if(isEnough){
				
			}else{
				
			}
		}else if(v==iv_alipay){

		}
	}
	
	private void addListener(){
		imgBtn_ok.setOnClickListener(V6AuthType1.this);
		iv_alipay.setOnClickListener(V6AuthType1.this);
		iv_weixin.setOnClickListener(V6AuthType1.this);
	}
	
	
	
	
	
	private void initView(){
		tv_balance.setText(balance+getString(R.string.yuan));
		// The test is strict, so a balance of exactly 990000 is not enough and shows a shortfall
		// of 0.0. A balance of 500000 gives cast 490000.0, shown as that double followed by the
		// currency string.
		if(balance>money){
			isEnough = true;
			layout_recharge.setVisibility(View.GONE);
		}else{
			isEnough = false;
			layout_recharge.setVisibility(View.VISIBLE);
			cast = money-balance;
			tv_cast.setText(cast+getString(R.string.yuan));
			
		}
	}
	
	
	private void findView(){
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		tv_cast = (TextView) findViewById(R.id.tv_cast);
		imgBtn_ok = (ImageButton) findViewById(R.id.imgBtn_ok);
		iv_alipay = (ImageView) findViewById(R.id.iv_alipay);
		iv_weixin = (ImageView) findViewById(R.id.iv_weixin);
		layout_recharge = (LinearLayout) findViewById(R.id.layout_recharge);
	}
	

	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		if(tag == 103){
			if(object==null||!(object instanceof KYUserInfo)){
				//请求数据出错
				
			}else{
				KYUserInfo kyUserInfo = (KYUserInfo)object;
				if(kyUserInfo!=null){
					balance = kyUserInfo.getCash();
					initView();
					addListener();
				}
			}
			// Sent for every tag-103 reply, whether or not the data was usable.
			kyHandler.sendEmptyMessage(5);
		}
	}
	
	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {}

	@Override
	protected View getCenterView() {
		View view = inflater.inflate(R.layout.activity_v6auch_type1, null);
		return view;
	}

}
