/*
 * Four-field form that prefills from the extras "inputStr1" to "inputStr4" and on save checks the
 * fields in order, stopping at the first failure with a tip and focus on that field. On success it
 * returns each trimmed field under the same keys it reads. It also returns their combined text as
 * "inputStr", so a caller can reopen the screen prefilled.
 */
package com.miterel.ui.skill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;

public class InputSkillDetailPerActivity extends KYMenuActivity {
	private EditText et_input1, et_input2, et_input3, et_input4;
	/**
	 * Hold the prefilled extras at first, then are overwritten with the trimmed field text each
	 * time save is pressed.
	 */
	private String inputStr1, inputStr2, inputStr3, inputStr4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.inputSkillDetailPer_title);
		setNextBtnText(R.string.save);
		findView();
		Intent intent = getIntent();
		if (intent != null) {
			inputStr1 = getIntent().getStringExtra("inputStr1");
			inputStr2 = getIntent().getStringExtra("inputStr2");
			inputStr3 = getIntent().getStringExtra("inputStr3");
			inputStr4 = getIntent().getStringExtra("inputStr4");

			et_input1.setText(inputStr1);
			et_input2.setText(inputStr2);
			et_input3.setText(inputStr3);
			et_input4.setText(inputStr4);
		}
	}

	private void findView() {
		et_input1 = (EditText) findViewById(R.id.et_input1);
		et_input2 = (EditText) findViewById(R.id.et_input2);
		et_input3 = (EditText) findViewById(R.id.et_input3);
		et_input4 = (EditText) findViewById(R.id.et_input4);
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
		inputStr1 = et_input1.getText().toString().trim();
		inputStr2 = et_input2.getText().toString().trim();
		inputStr3 = et_input3.getText().toString().trim();
		inputStr4 = et_input4.getText().toString().trim();
		// The first field only has to be non-empty and the second and third need at least 10
		// characters each. The fourth field is not checked and may be empty.
		if (inputStr1.length() == 0) {
			KYUtils.showToast(this, R.string.inputSkillDetailPer_tip1);
			et_input1.requestFocus();
		} else if (inputStr2.length() < 10) {
			KYUtils.showToast(this, R.string.inputSkillDetailPer_tip2);
			et_input2.requestFocus();
		} else if (inputStr3.length() < 10) {
			KYUtils.showToast(this, R.string.inputSkillDetailPer_tip3);
			et_input3.requestFocus();
		} else {
			Intent intent = getIntent();
			StringBuffer input = new StringBuffer();
			// Builds one line per field, with the fixed suffix "年经验。" after the first. For
			// example, "3" becomes "3年经验。\n" followed by line two, a newline, line three, a
			// newline and then line four. If the fourth field is empty, the text ends with a
			// newline.
			input.append(inputStr1 + "年经验。" + "\n");
			input.append(inputStr2 + "\n");
			input.append(inputStr3 + "\n");
			input.append(inputStr4);
			
			// The separate parts use the keys onCreate reads, so the caller can pass them back for
			// editing while also storing the combined "inputStr".
			intent.putExtra("inputStr1", inputStr1);
			intent.putExtra("inputStr2", inputStr2);
			intent.putExtra("inputStr3", inputStr3);
			intent.putExtra("inputStr4", inputStr4);
			intent.putExtra("inputStr", input.toString());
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
		return inflater.inflate(R.layout.activity_input_skill_detail_per, null);
	}

}
