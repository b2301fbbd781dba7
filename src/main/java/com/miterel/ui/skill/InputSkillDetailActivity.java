/*
 * Text editor for one field: it prefills from the "initText" extra and on save returns the trimmed
 * text as "inputStr" with RESULT_OK. Text shorter than 15 characters is refused with a tip, and
 * the screen stays open.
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

public class InputSkillDetailActivity extends KYMenuActivity {
	private EditText et_input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.inputSkillDetail_title);
		setNextBtnText(R.string.save);
		findView();
		if (getIntent() != null) {
			String initText = getIntent().getStringExtra("initText");
			if (!TextUtils.isEmpty(initText)) {
				et_input.setText(initText);
				// Puts the cursor after the prefilled text instead of at the start.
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
		// The limit is checked after trim, so 14 letters followed by spaces are still refused.
		if (inputStr.length()<15) {
			KYUtils.showToast(this, R.string.inputSkillDetail_tip1);
		} else {
			// The launching intent is reused as the result, so any extras it arrived with go back
			// to the caller beside "inputStr".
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
		return inflater.inflate(R.layout.activity_input_skill_detail, null);
	}

}
