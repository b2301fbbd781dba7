/*
 * Offers ways to open a shop or a studio. The normal and VIP business choices start
 * OpenShopInfo1Activity and PayShopActivity for a result, each with isBusiness set to true. The
 * studio choices only show a toast, and the two "more" handlers do nothing. When either launched
 * screen returns RESULT_OK, this screen passes RESULT_OK to its own caller and closes.
 */
package com.miterel.ui.shop.open;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;

/**
 * 开通/设置商家
 */
public class OpenShopTypeActivity extends KYMenuActivity { 
	private ImageView iv_img1,iv_img2,iv_img3,iv_img4;
	/**
	 * These codes let onActivityResult accept only replies from the two screens this activity
	 * starts.
	 */
	private final int requestCode_info = 101;
	private final int requestCode_pay = 102;
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setTopTitle(R.string.OpenBusiness_title); 
		hideNextBtn();
		
		findView();
	}
	
	private void findView(){
		iv_img1 = (ImageView)findViewById(R.id.iv_img1);
		iv_img2 = (ImageView)findViewById(R.id.iv_img2);
		iv_img3 = (ImageView)findViewById(R.id.iv_img3);
		iv_img4 = (ImageView)findViewById(R.id.iv_img4);
		
		KYUtils.loadImage(this, R.drawable.ic_open_shop_type1, iv_img1);
		KYUtils.loadImage(this, R.drawable.ic_open_shop_type2, iv_img2);
		KYUtils.loadImage(this, R.drawable.ic_open_shop_intro, iv_img3);
		KYUtils.loadImage(this, R.drawable.ic_open_shop_intro, iv_img4);
	}
	/**
	 * 普通商家开通的方法
	 * @param view
	 */
	public void openNormalBusiness(View view){
		startActivityForResult(new Intent(this,OpenShopInfo1Activity.class).putExtra("isBusiness", true),requestCode_info);
	}
	
	/**
	 * vip商家开通的方法
	 * @param view  
	 */
	public void openVipBusiness(View view){
		startActivityForResult(new Intent(this, PayShopActivity.class).putExtra("isBusiness",
				true), requestCode_pay);

	}
	/**
	 * 查看普通和vip商家开通的更多信息
	 * @param view
	 */
	public void moreOfBusiness(View view){
		
	}
	
	/**
	 * 普通工作室开通的方法
	 * @param view
	 */
	public void openNormalWorking(View view){
		KYUtils.showToast(this, R.string.OpenBusiness_tip1);
	}
	
	/**
	 * vip工作室开通的方法
	 * @param view
	 */
	public void openVipWorking(View view){
		// Both studio choices share one toast and start no screen.
		KYUtils.showToast(this, R.string.OpenBusiness_tip1);
	}
	
	/**
	 * 查看普通和vip工作室开通的更多信息
	 * @param view
	 */
	public void moreOfWorking(View view){
		
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // A cancel or any other request code leaves this screen open so the user can choose
		 // again.
		 if(resultCode==RESULT_OK&&(requestCode==requestCode_info||requestCode==requestCode_pay)){
				this.setResult(RESULT_OK);
				this.finish();
		}
		
	}

	@Override
	protected void back() {
		this.finish();
	}

	@Override
	protected void next() {

	}

	@Override
	protected View getCenterView() {
		// The inflated layout is handed to the base class as the screen's center content.
		View content = inflater.inflate(R.layout.activity_open_shop_type, null);
		return content;
	}

}
