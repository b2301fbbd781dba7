/*
 * Edits a business name, optionally prefilled from "initText". When the top-bar button, relabelled
 * save, calls next, the trimmed text goes back under "inputStr".
 */
package com.miterel.ui.shop.open;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;

/**
 * @describe 开通商户 企业 输入业务名称
 * 
 */
public class InputWorkingClassActivity extends KYMenuActivity {

	private EditText et_input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTopTitle(R.string.inputSkillName_title);
		setNextBtnText(R.string.save);

		findView();
		if (getIntent() != null) {
			String initText = getIntent().getStringExtra("initText");
			if (!TextUtils.isEmpty(initText)) {
				et_input.setText(initText);
				// Places the cursor after the prefilled text, so typing appends to it.
				et_input.setSelection(initText.length());
			}
		}
	}

	private void findView() {
		et_input = (EditText) this.findViewById(R.id.et_input);
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
		String inputStr = et_input.getText().toString().trim();
		// Whitespace-only input trims to empty. The field is cleared too, so the spaces don't stay
		// behind.
		if (inputStr.length() == 0) {
			KYUtils.showToast(this, R.string.inputSkillName_tip1);
			et_input.setText("");
		} else {
			// 返回
			Intent intent = getIntent();
			intent.putExtra("inputStr", inputStr);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		// Runs on every way out, back included, not only after a save.
		super.onDestroy();
		// 强制隐藏键盘
		KYUtils.hideInputMethod(this);
	}
	
	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_input_skill_name, null);
	}
}
