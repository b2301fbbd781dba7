/*
 * Lets the user edit a price amount and its type, starting from the current user's stored price,
 * and hands both back to the calling activity once they pass range checks. onCreate fills the
 * input from the application's current user info, reads the user's auth level and gives a Handler
 * to a PickerManager. Choices from the type picker opened on tv_dw arrive at that handler as
 * message 102, which updates type and the label. next checks the amount against type and auth,
 * then returns RESULT_OK with "unit" and "type" extras.
 */
package com.miterel.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYApplication;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYUserInfo;
import com.miterel.util.wheelview.PickerManager;

/**
 * 修改价格界面
 */
public class ChangePrice extends KYMenuActivity implements View.OnClickListener{

	private EditText price_input;//价格输入
	private TextView tv_dw;//单位
	private PickerManager pickerManager;//单位选择模块
	private Handler handler;
	private KYUserInfo kyUserInfo;
	/**
	 * Applies to every type; PRICE_MAX below is enforced only for type 1 when auth is under 3.
	 */
	private final int PRICE_MIN = 39;//最低价格
	private final int PRICE_MAX = 200;//最高价格
	/**
	 * Stays 1 when there is no stored price; otherwise it is overwritten from the stored price or
	 * by the picker.
	 */
	private int type = 1;//价格类型
	/**
	 * Stays 0 when the user has no levels, so the PRICE_MAX rule then applies.
	 */
	private int auth = 0;//认证等级
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setNextBtnText(R.string.finish);
		setTopTitle(R.string.changePrice_title);
		
		price_input = (EditText) findViewById(R.id.price_input);
		tv_dw = (TextView) findViewById(R.id.tv_dw);
		tv_dw.setOnClickListener(this);

		KYApplication kyApplication = (KYApplication) getApplicationContext();
		kyUserInfo = kyApplication.getCurrentKYUserInfo();
		if (kyUserInfo != null && kyUserInfo.getPrice() != null) {
			int unit = kyUserInfo.getPrice().getUnit();
			type = kyUserInfo.getPrice().getType();
			price_input.setText(String.valueOf(unit));
			//设置价格类型
			tv_dw.setText(KYUtils.getPriceType(this, type));
			
			//得到用户的认证级别
			if(kyUserInfo.getLevels() != null){
				auth = kyUserInfo.getLevels().getAuth();
			}
		}else{
			// With no stored price the box starts at 39 + 40 = 79 and the type stays at 1.
			price_input.setText(String.valueOf(PRICE_MIN+40));
		}
		price_input.setSelection(price_input.getText().toString().length());
		
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 102:
					Bundle bundle = msg.getData();
					// Both the type (from "index" via parsePriceType) and the shown label (from
					// "choose") come from this bundle, so they change together.
					if(bundle != null){
						int index = bundle.getInt("index");
						type = KYUtils.parsePriceType(index);
						tv_dw.setText(bundle.getString("choose"));
					}
					break;
				}
				// Returning false lets the Handler's own handleMessage run as well.
				return false;
			}
		});
		pickerManager = new PickerManager(this,handler);
	}
	
	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
		if(price_input.getText().toString().trim().equals("")){
			KYUtils.showToast(getApplicationContext(),getString(R.string.changePrice_tip1));
		}else{
			// Only reached when the trimmed text is non-empty.
			int pri = Integer.valueOf(price_input.getText().toString().trim());
			if(pri < PRICE_MIN){
				KYUtils.showToast(getApplicationContext(), getString(R.string.changePrice_tip2) + PRICE_MIN + getString(R.string.yuan));
			}else if(auth < 3 && type == 1 && pri > PRICE_MAX){
				KYUtils.showToast(this, getString(R.string.register_tip13) + PRICE_MAX + getString(R.string.register_tip14));
			}else{
				int unit = Integer.valueOf(price_input.getText().toString().trim());
				Bundle bundle = new Bundle();
				Intent intent = new Intent();
				// The caller reads the result under these two keys.
				intent.putExtra("unit", unit);
				intent.putExtra("type", type);
				intent.putExtras(bundle);
		        setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
	
	@Override
	protected View getCenterView() {
		View view = inflater.inflate(R.layout.changeprice, null);
		return view;
	}

	@Override
	public void onClick(View arg0) {
		if(arg0 == tv_dw){
			// Shows the priceType choices along with the current label.
			pickerManager.showSearchConditon(arg0, getResources().getStringArray(R.array.priceType), tv_dw.getText().toString());
		}
	}

}
