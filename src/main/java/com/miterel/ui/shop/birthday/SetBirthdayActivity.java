/*
 * Collects the settings for one birthday benefit and returns them to the caller. The user picks a
 * service through ChooseBirthdayServiceActivity, picks an expiry from a list of 1 to 30 days
 * through PickerManager (whose choice comes back on the static handler), and types an amount.
 * sure() checks these in order and, when all pass, returns the service, the integer amount and the
 * expiry text with RESULT_OK.
 */
package com.miterel.ui.shop.birthday;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYShopService;
import com.miterel.util.wheelview.PickerManager;

public class SetBirthdayActivity extends KYMenuActivity {
	public static final int WHAT_CHOOSE_SERVICE=100;
	private final int requestCode_chooseService=100;
	/**
	 * Static and recreated in onCreate. PickerManager receives it, and a PickerManager.WHAT_TIME
	 * message carries the selected index in arg1.
	 */
	public static Handler handler;
	private PickerManager pickerManager;
	
	// 有效期选择器
	private String[] durationArray;
	/**
	 * Index into durationArray of the current choice. It is passed back to the picker so the
	 * picker opens on the last selection.
	 */
	private int durationIndex = 0;
	
	private LinearLayout layout_service;
	private ImageView iv_service;
	private TextView tv_serviceName, tv_servicePrice, tv_expiry;
	private EditText et_money;
	
	private KYShopService shopService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.SetBirthdayActivity_title);
		findView();
		// The callback returns false, so the handler's own handleMessage still runs after it.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case PickerManager.WHAT_TIME:
					durationIndex = msg.arg1;
					tv_expiry.setText( durationArray[durationIndex]);
					break;
				}
				return false;
			}
		});
		
		// durationArray must exist before the picker is shown, because both the picker and the
		// WHAT_TIME handler index into it.
		initData();
		pickerManager = new PickerManager(inflater, pref, handler, this);
	}
	
	private void initData() {
		durationArray = new String[30];
		// Each entry is a number from 1 to 30 followed by a day suffix, so index 0 is one day and
		// index 29 is thirty days.
		for (int i = 0; i < 30; i++) {
			durationArray[i] = new StringBuilder().append(i + 1)
					.append("天").toString();
		}
	}
	
	private void findView() {
		layout_service=(LinearLayout) findViewById(R.id.layout_service);
		iv_service=(ImageView) findViewById(R.id.iv_service);
		tv_serviceName=(TextView) findViewById(R.id.tv_serviceName);
		tv_servicePrice=(TextView) findViewById(R.id.tv_servicePrice);
		tv_expiry=(TextView) findViewById(R.id.tv_expiry);
		et_money=(EditText) findViewById(R.id.et_money);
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
				R.layout.activity_set_birthday_benefits, null);
		return view;
	}

	public void clickChooseService(View v){
		startActivityForResult(new Intent(this, ChooseBirthdayServiceActivity.class), requestCode_chooseService);
	}
	
	public void clickChooseExpiry(View v){
		pickerManager.showChooseItemSingle(v, durationArray, durationIndex);
	}
	
	public void sure(View v){
		// The checks run in a fixed order and stop at the first failure, each with its own toast:
		// a service is chosen, an amount is entered, the amount is below the service price, and an
		// expiry is chosen.
		if(shopService==null){
			KYUtils.showToast(this, R.string.SetBirthdayActivity_tip1);
		}else {
			String moneyStr=et_money.getText().toString().trim();
			if(moneyStr.length()==0){
				KYUtils.showToast(this, R.string.SetBirthdayActivity_tip2);
			}else {
				// parseInt needs the trimmed text to be a decimal int; the length check above only
				// rules out empty input.
				int money=Integer.parseInt(moneyStr);
				// The amount must be strictly below the unit price. With unit 80, an amount of 79
				// passes, while 80 or more shows tip4.
				if(money>=shopService.getPrice().getUnit()){
					KYUtils.showToast(this, R.string.SetBirthdayActivity_tip4);
				}else {
					String expiryStr=tv_expiry.getText().toString().trim();
					// The expiry label is set by the WHAT_TIME handler, and an empty label is
					// taken to mean that no period was picked.
					if(expiryStr.length()==0){
						KYUtils.showToast(this, R.string.SetBirthdayActivity_tip3);
					}else {
						Intent intent=new Intent();
						intent.putExtra("shopService", shopService);
						intent.putExtra("money", money);
						intent.putExtra("expiry", expiryStr);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case requestCode_chooseService:
			if(resultCode==RESULT_OK){
				shopService=(KYShopService) data.getSerializableExtra("shopService");
				// A null service from the list keeps the card as it is but still replaces any
				// earlier choice, so sure() asks for a service again.
				if(shopService!=null){
					layout_service.setVisibility(View.VISIBLE);
					
					//修改UI
					if(shopService.getWorks()!=null&&shopService.getWorks().size()>0){
						KYUtils.loadImage(this, shopService.getWorks().get(0).getS(), iv_service);
					}
					tv_serviceName.setText(shopService.getSkill());
					tv_servicePrice.setText(new StringBuilder(String.valueOf(shopService.getPrice().getUnit())).append(KYUtils.getPriceType(this, shopService.getPrice().getType())).toString());
				}
			}
			break;
		}
	}

}
