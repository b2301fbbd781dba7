/*
 * Shows one invitation's event details and the user's share of it, fetches the user's balance,
 * then either pays or sends the user to recharge. The share is 15% of the event amount. onCreate
 * reads the serialized "invitation" extra and fills the event fields through initInvit, then
 * starts the balance request. Its KYUserInfo result reaches bindData, which stores the balance and
 * total recharge and calls initCash to label the pay button. clickPay applies the same
 * balance-versus-cost test when tapped, so the button's label and its action always agree.
 */
package com.miterel.ui.invite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.InvitePage;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYInvitation;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.vault.Recharge;
import com.miterel.util.NetWorkTask;

/**
 * 立刻支付 对应确认参加接邀邀约，如果自己没有足够余额，跳转到充值页面
 */
public class PayAcceptInviteActivity extends InvitePage {
	private TextView tv_skill;// 技能标签
	private TextView tv_time;// 活动时间 
	private TextView tv_place;// 要去的地点
	private TextView tv_price;// 活动总费用
	private TextView tv_cost;// 我应付费用
	private TextView tv_cash;// 我现有金额
	private Button btn_pay;
	private KYInvitation invitation;
	/**
	 * Cash from the last tag-103 response; stays 0 until that response arrives.
	 */
	private double balance;
	/**
	 * Total recharge from the same response, forwarded to Recharge as the "all" extra.
	 */
	private double allRecharge;
	/**
	 * Set only in initInvit, so it stays 0 when the invitation or its event is absent.
	 */
	private double cost;  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.PayAcceptInviteActivity_title);
		findView();
		invitation = (KYInvitation) getIntent().getSerializableExtra("invitation");
		if (invitation != null && invitation.getEvt() != null) {
			initInvit();
		}
		requestMyCast();
	}
	
	private void initInvit(){
		tv_skill.setText(invitation.getEvt().getTodo().get(0));
		tv_time.setText(KYUtils.parseToTime(invitation.getEvt().getTime(), invitation.getEvt().getTimeAll()));
		tv_place.setText(invitation.getEvt().getPlace());
		tv_price.setText( new StringBuilder()
									.append(KYUtils.numberFormat.format(invitation.getEvt().getAmount()))
									.append(getString(R.string.yuan)));
		// Worked example: an event amount of 200 gives 200 * 15 / 100 = 30 as this user's share.
		cost = invitation.getEvt().getAmount() * 15.0 / 100.0;
		tv_cost.setText(new StringBuilder()
									.append(KYUtils.numberFormat.format(cost))
									.append(getString(R.string.yuan)));
	}
	
	private void initCash(){
		tv_cash.setText( new StringBuilder()
									.append(KYUtils.numberFormat.format(balance))
									.append(getString(R.string.yuan)));
		//余额不足
		if (balance < cost) {
			btn_pay.setText(getString(R.string.PayAcceptInviteActivity_item11));
		}else{
			btn_pay.setText(getString(R.string.PayAcceptInviteActivity_item10));
		}
	}
	
	/**
	 * 点击支付，余额不足时跳转到充值页面
	 * @param view
	 */
	public void clickPay(View view){
		if (balance < cost) {
			Intent intent = new Intent(this,Recharge.class);
			// Balance and total recharge are passed as decimal strings built from the doubles,
			// under request code 1.
			intent.putExtra("balance",new StringBuilder().append(balance).toString());
			intent.putExtra("all",new StringBuilder().append(allRecharge).toString());
			startActivityForResult(intent,1);
		}else{
			requestPay();
		}
	}

	/**
	 * 找view
	 */
	private void findView(){
		tv_skill = (TextView) findViewById(R.id.tv_skill);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_place = (TextView) findViewById(R.id.tv_place);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_cost = (TextView) findViewById(R.id.tv_cost);
		tv_cash = (TextView) findViewById(R.id.tv_cash);
		btn_pay = (Button) findViewById(R.id.btn_pay);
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
		return inflater.inflate(R.layout.activity_pay_accept_invite, null);
	}
	
	/**
	 * 请求我的余额
	 */
	private void requestMyCast(){
		showProgressDialog();
		// Tag 103 with the user's uid; kyHandler delivers the reply to bindData under the same
		// tag.
		new NetWorkTask().execute(this,103,pref.getUserUid(),kyHandler);
	}
	
	/**
	 * 请求支付
	 */
	private void requestPay(){
		showProgressDialog();
		new NetWorkTask().execute(this,342,pref.getUserUid(),invitation.getInvitId(),kyHandler);
	}
	

	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		if (tag == 103) {
			if (object != null && object instanceof KYUserInfo) {
				KYUserInfo kyUserInfo = (KYUserInfo) object;
				if (kyUserInfo != null) {
					this.balance = kyUserInfo.getCash();
					this.allRecharge = kyUserInfo.getRecharge();
					initCash();
				}
			} 
			// Message 5 goes to kyHandler after every 103 reply, whether or not it held a
			// KYUserInfo; the 342 branch does the same.
			kyHandler.sendEmptyMessage(5);
		}else if (tag == 342) {
			//支付成功
			if (object != null && object instanceof Boolean && (boolean)((Boolean) object)) {
				KYUtils.showToast(PayAcceptInviteActivity.this, R.string.PayAcceptInviteActivity_item12);
				// Only a true Boolean closes the page with RESULT_OK; false or any other reply
				// leaves it open.
				setResult(RESULT_OK);
				finish();
			}
			kyHandler.sendEmptyMessage(5);
		}
	}
}
