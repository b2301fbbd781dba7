/*
 * Lets the user type a custom shop category. Once the text passes a length check, it goes back to
 * the caller under "inputClass".
 */
package com.miterel.ui.shop.open;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;

/**
 * @describe 自定义商户分类
 *
 */
public class InputShopClassActivity extends KYMenuActivity {

	private EditText et_input;
	private Button btn_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.InputShopClassActivity_title);
		hideNextBtn();

		et_input = (EditText) findViewById(R.id.et_input);
		btn_save = (Button) findViewById(R.id.btn_save);

		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				save();
			}
		});
	}

	private void save() {

		String inputStr = et_input.getText().toString().trim();
		// Length is counted after trimming, so " a " becomes "a" with length 1 and is rejected
		// with a tip. Two or more characters pass.
		if(inputStr.length() < 2){
			KYUtils.showToast(this, R.string.InputShopClassActivity_tip3);
		}else{
			KYUtils.hideInputMethod(this);
			// The launching intent is reused as the result, so its original extras travel back
			// along with the new one.
			Intent intent = getIntent();
			intent.putExtra("inputClass", inputStr);
			setResult(RESULT_OK, intent);
			finish();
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
		return inflater.inflate(R.layout.activity_input_shop_class, null);
	}

}
