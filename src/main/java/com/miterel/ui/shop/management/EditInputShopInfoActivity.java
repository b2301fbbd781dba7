/*
 * Edits one text value received through intent extras and returns it to the caller as the activity
 * result. The title, hint, starting value, maximum length and numeric flag arrive as extras in
 * onCreate, and that must happen before findView and initView use them. findView chooses which of
 * two input fields to show, and next validates the trimmed text before returning it under "value"
 * with RESULT_OK.
 */
package com.miterel.ui.shop.management;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;

/**
 * 单个字段编辑界面
 */

public class EditInputShopInfoActivity extends KYMenuActivity {
	private String title, hint, value;
	private boolean isNumber;
	private int maxLength;
	private EditText et_input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNextBtnText(R.string.finish);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		hint = intent.getStringExtra("hint");
		// A missing maxLength defaults to 0, which selects the short field and sets a zero-length
		// filter.
		maxLength = intent.getIntExtra("maxLength", 0);
		value = intent.getStringExtra("value");
		isNumber = intent.getBooleanExtra("isNumber", false);

		setTopTitle(title);
		findView();
		initView();
	}

	private void findView() {
		// Limits under 20 use et_input1; 20 and above use et_input2. The other field is hidden, so
		// only et_input receives input.
		if(maxLength < 20){
			findViewById(R.id.et_input2).setVisibility(View.GONE);
			et_input = (EditText) findViewById(R.id.et_input1);
			et_input.setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.et_input1).setVisibility(View.GONE);
			et_input = (EditText) findViewById(R.id.et_input2);
			et_input.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		if (!TextUtils.isEmpty(value)) {
			et_input.setText(value);
			// Places the cursor after the existing text.
			et_input.setSelection(value.length());
		}
		et_input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		et_input.setHint(hint);
		if (isNumber) {
			et_input.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
	}

	@Override
	protected void back() {
		KYUtils.hideInputMethod(this);
		finish();
	}

	@Override
	protected void next() {
		String tvString = et_input.getText().toString().trim();

		// Text that is empty after trimming shows a tip and keeps the screen open with no result
		// set.
		if (TextUtils.isEmpty(tvString)) {
			KYUtils.showToast(EditInputShopInfoActivity.this, R.string.EditShopInfoActivity_tip1);
		} else {
			KYUtils.hideInputMethod(this);
			// The trimmed text is passed through KYUtils.changeMinganci before being returned.
			tvString = KYUtils.changeMinganci(this, tvString);
			Intent intent = new Intent();
			intent.putExtra("value", tvString);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_edit_input_shop_info, null);
	}

}
