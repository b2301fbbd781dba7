/*
 * Single-line editor that prefills from the "initText" extra and on save returns the trimmed text
 * as "inputStr" with RESULT_OK. It refuses only input that is empty after trimming.
 */
package com.miterel.ui.skill;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;

public class InputSkillNameActivity extends KYMenuActivity {
	private EditText et_input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.inputSkillName_title);
		setNextBtnText(R.string.save);
		findView();
		if (getIntent()!=null) {
			String initText = getIntent().getStringExtra("initText");
			// Empty or missing prefill leaves the field untouched. Otherwise the cursor is placed
			// at the end of the text.
			if (!TextUtils.isEmpty(initText)) {
				et_input.setText(initText);
				et_input.setSelection(initText.length());
			}
		}
	}

	private void findView() {
		et_input = (EditText) findViewById(R.id.et_input);
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
		String inputStr = et_input.getText().toString().trim();
		if (inputStr.length()==0) {
			KYUtils.showToast(this, R.string.inputSkillName_tip1);
			// Clears input that was only whitespace, so the field shows empty and the user starts
			// again.
			et_input.setText("");
		} else {
			// The result reuses the launching intent, so its original extras go back together with
			// "inputStr".
			Intent intent = getIntent();
			intent.putExtra("inputStr", inputStr);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		KYUtils.hideInputMethod(this);
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_input_skill_name, null);
	}
	
}
