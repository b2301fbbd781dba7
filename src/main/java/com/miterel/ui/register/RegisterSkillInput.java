/*
 * Collects one typed skill and returns it to the caller under the "skill" extra with result code
 * 0, while a counter shows the typed length against 5. The back action returns an empty string
 * rather than no result, so the caller can handle both exits the same way.
 */
package com.miterel.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;

public class RegisterSkillInput extends KYMenuActivity {

	private TextView tv_num;
	private final int NUM = 5;
	private CharSequence inputChar;
	private EditText et_skill;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.register_title5);
		setNextBtnText(R.string.finish);

		findView();

		et_skill.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// inputChar holds the latest text so afterTextChanged can show its length;
				// onTextChanged runs before afterTextChanged, so it is set by then.
				inputChar = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				tv_num.setText(inputChar.length() + "/" + NUM);
			}
		});

	}

	private void findView() {
		et_skill=(EditText)findViewById(R.id.et_skill);
		tv_num=(TextView)findViewById(R.id.tv_num);
	}

	@Override
	protected void back() {
		Intent intent = new Intent();
		intent.putExtra("skill", "");
		setResult(0, intent);
		finish();
	}

	@Override
	protected void next() {
		// Surrounding whitespace is trimmed, so a blank entry comes back as an empty string, just
		// like back().
		String skillStr = et_skill.getText().toString().trim();
		Intent intent = new Intent();
		intent.putExtra("skill", skillStr);
		setResult(0, intent);
		finish();
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_reg_skillinput, null);
	}
}
