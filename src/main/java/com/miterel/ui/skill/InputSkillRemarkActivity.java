/*
 * Free-text remark editor: it prefills from the "initText" extra and on save always returns the
 * trimmed text as "inputStr" with RESULT_OK. Unlike the other input screens here, no length check
 * is made.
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

/**
 * 输入技能备注
 */
public class InputSkillRemarkActivity extends KYMenuActivity {
	private EditText et_input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.inputSkillRemark_title);
		setNextBtnText(R.string.save);
		findView();
		if (getIntent()!=null) {
			String initText = getIntent().getStringExtra("initText");
			if (!TextUtils.isEmpty(initText)) {
				et_input.setText(initText);
				// Cursor goes to the end of the prefilled remark.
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
		// An empty or whitespace-only remark is returned as an empty string, not refused.
		String inputStr = et_input.getText().toString().trim();
		// Reusing the launching intent sends its original extras back with the remark.
		Intent intent = getIntent();
		intent.putExtra("inputStr", inputStr);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		KYUtils.hideInputMethod(this);
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_input_skill_remark, null);
	}
	
}
