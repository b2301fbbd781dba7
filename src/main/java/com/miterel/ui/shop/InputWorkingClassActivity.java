/*
 * Edits one line of text and hands it back to the caller. The field starts with the initText
 * extra, and the save button returns the trimmed input under inputStr with RESULT_OK.
 */
package com.miterel.ui.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;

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
		// Empty or whitespace-only input shows a tip and clears the field instead of returning.
		String inputStr = et_input.getText().toString().trim();
		if (inputStr.length() == 0) {
			KYUtils.showToast(InputWorkingClassActivity.this,
					R.string.inputSkillName_tip1);
			et_input.setText("");
		} else {
			// Reuses the launching intent, so its other extras, initText included, go back with
			// the result.
			Intent data = getIntent();
			data.putExtra("inputStr", inputStr);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides the soft keyboard as the screen is torn down.
		KYUtils.hideInputMethod(this);
	}

	@Override
	protected View getCenterView() {
		View v = inflater.inflate(R.layout.activity_input_skill_name, null);
		return v;
	}

}
