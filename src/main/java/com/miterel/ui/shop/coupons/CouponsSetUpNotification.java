/*
 * Settings screen with two on/off rows. Tapping either row flips its boolean field and swaps that
 * row's switch icon. The state lives only in the two fields, so both switches start off each time
 * the activity is created.
 */
package com.miterel.ui.shop.coupons;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;

/**优惠卷设置通知
 * 
 *
 */
public class CouponsSetUpNotification  extends KYMenuActivity implements View.OnClickListener{
	private ImageView iv_switch_page;
	private ImageView iv_switch_share;
	private LinearLayout layout_page_show;
	private LinearLayout layout_share_show;
	/**
	 * Neither flag is assigned before initData, so both start false and both icons are shown off.
	 */
	private boolean isOnPageShow;
	private boolean isOnShareShow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.MoreTitle_Setting);
		hideNextBtn();
		findView();
		initData();
	}
	
	private void initData() {
		setSwitchState(isOnPageShow,iv_switch_page);
		setSwitchState(isOnShareShow,iv_switch_share);
	}

	@Override
	public void onClick(View v) {
		// The clicked view is compared by identity against the two row layouts, so only those rows
		// toggle anything.
		if(v == layout_page_show){
			isOnPageShow = !isOnPageShow;
			setSwitchState(isOnPageShow,iv_switch_page);
		}else if(v == layout_share_show){
			isOnShareShow = !isOnShareShow;
			setSwitchState(isOnShareShow,iv_switch_share);
		}
	}
	
	/**
	 * Shows the on icon when isOn is true and the off icon otherwise.
	 */
	private void setSwitchState(boolean isOn, ImageView imageView) {
		if(isOn){
			imageView.setImageResource(R.drawable.ic_switch_on);
		}else{
			imageView.setImageResource(R.drawable.ic_switch_off);
		}
	}

	private void findView() {
		iv_switch_page = (ImageView) findViewById(R.id.iv_switch_page);
		iv_switch_share = (ImageView) findViewById(R.id.iv_switch_share);
		
		layout_page_show = (LinearLayout) findViewById(R.id.layout_page_show);
		layout_share_show = (LinearLayout) findViewById(R.id.layout_share_show);
		
		// The whole row is the click target, not only the switch image.
		layout_page_show.setOnClickListener(this);
		layout_share_show.setOnClickListener(this);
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
		return inflater.inflate(R.layout.coupons_setup_notification, null);
	}
	
	/**
	 * 重写此函数，监听手机键盘事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key returns false without calling super.onKeyDown. For the back key, back() has
		// already finished the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return false;
	}
}
