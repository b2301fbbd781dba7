/*
 * Lets a shop set up a birthday benefit. clickAdd opens SetBirthdayActivity; when that returns
 * RESULT_OK, the chosen service, amount and expiry are stored and the screen swaps the add panel
 * for a service card. clickRecharge opens PayBirthdayMoneyActivity. The views are looked up once
 * in findView and filled only from onActivityResult.
 */
package com.miterel.ui.shop.birthday;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYShopService;

public class BirthdayBenefitsMainActivity extends KYMenuActivity {
	/**
	 * Both request codes are final with constant initializers, which makes them compile-time
	 * constants and lets onActivityResult use them as switch case labels.
	 */
	private final int requestCode_add=100, requestCode_pay=101;;
	private LinearLayout layout_add;
	private RelativeLayout layout_service;
	private ImageView iv_service;
	private TextView tv_skill, tv_priceOld, tv_price, tv_state, tv_buyTime, tv_expiry, tv_money1, tv_money2, tv_money3;
	private Button btn_recharge;
	
	/**
	 * Set only from the extras SetBirthdayActivity returns, so it stays null until the first
	 * successful add.
	 */
	private KYShopService shopService;
	private int money;
	private String expiry;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.BirthdayBenefitsMainActivity_title);
		// Runs after super.onCreate so that the layout from getCenterView is in place for
		// findViewById.
		findView();
	}
	
	private void findView() {
		layout_add=(LinearLayout) findViewById(R.id.layout_add);
		layout_service=(RelativeLayout) findViewById(R.id.layout_service);
		
		iv_service=(ImageView) findViewById(R.id.iv_service);
		tv_skill=(TextView) findViewById(R.id.tv_skill);
		tv_priceOld=(TextView) findViewById(R.id.tv_priceOld);
		tv_price=(TextView) findViewById(R.id.tv_price);
		tv_state=(TextView) findViewById(R.id.tv_state);
		tv_buyTime=(TextView) findViewById(R.id.tv_buyTime);
		tv_expiry=(TextView) findViewById(R.id.tv_expiry);
		tv_money1=(TextView) findViewById(R.id.tv_money1);
		tv_money2=(TextView) findViewById(R.id.tv_money2);
		tv_money3=(TextView) findViewById(R.id.tv_money3);
		btn_recharge=(Button) findViewById(R.id.btn_recharge);
		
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
				R.layout.activity_birthday_benefits_main, null);
		return view;
	}
	
	public void clickAdd(View v) {
		//添加福利服务
		startActivityForResult(new Intent(this, SetBirthdayActivity.class), requestCode_add);
	}
	
	public void clickRecharge(View v) {
		//充值
		startActivityForResult(new Intent(this, PayBirthdayMoneyActivity.class), requestCode_pay);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored for every request code. Only requestCode_add
		// has a case, so a returned recharge result changes nothing here.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case requestCode_add:
				shopService=(KYShopService) data.getSerializableExtra("shopService");
				money=data.getIntExtra("money", 0);
				expiry=data.getStringExtra("expiry");
				
				// Only the visibility and texts are changed, so a second add overwrites the same
				// card instead of adding another.
				layout_add.setVisibility(View.GONE);
				layout_service.setVisibility(View.VISIBLE);
				
				//修改UI
				if(shopService.getWorks()!=null&&shopService.getWorks().size()>0){
					KYUtils.loadImage(this, shopService.getWorks().get(0).getS(), iv_service);
				}
				tv_skill.setText(shopService.getSkill());
				// The old price is the item16 text, then the service's unit price, then its
				// price-type label. The next line shows the entered money with the yuan suffix;
				// for example, unit 80 and money 50 give item16 with "80" and the label, then
				// item17 with "50" and yuan.
				tv_priceOld.setText(new StringBuilder(getString(R.string.BirthdayBenefitsMainActivity_item16)).append(shopService.getPrice().getUnit()).append(KYUtils.getPriceType(this, shopService.getPrice().getType())).toString());
				tv_price.setText(new StringBuilder(getString(R.string.BirthdayBenefitsMainActivity_item17)).append(money).append(getString(R.string.yuan)).toString());
				break;
			}
		}
	}

}
