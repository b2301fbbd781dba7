/*
 * Generic one-field text editor that returns a single string to its caller, configured by the
 * integer "who" extra and prefilled from the "value" extra. onCreate must run findView before
 * initView: findView picks which of three input views to use, and initView then sets the title,
 * hint and maximum length for that kind of input. tv_num shows how many characters remain. next
 * cleans the text, enforces a minimum length for nicknames only and passes it through
 * KYUtils.changeMinganci. It then sets result EditMyInfo.RESULT_INPUT with the "value" extra and
 * hides the keyboard before finishing.
 */
package com.miterel.ui.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYEditText;

public class EditInputInfo extends KYMenuActivity {

	/**
	 * These codes share the "who" extra with the EditMyInfo REQUEST_* codes and select a branch in
	 * initView's switch.
	 */
	public static final int who_invitPlace = 401;
	public static final int who_invitReason = 402;
	public static final int who_issueNeedPlace = 403;
	public static final int who_issueNeedDescription = 404;

	/**
	 * The maximums go to KYEditText.setMaxByteLength; of the minimums, next checks only the
	 * nickname one.
	 */
	private final int MAXLENGTH_NICKNAME = 12;
	private final int MAXLENGTH_COMPANY = 40;
	private final int MAXLENGTH_SCHOOL = 40;
	private final int MAXLENGTH_PLACE = 40;
	private final int MAXLENGTH_INVIT_PLACE = 40;
	private final int MAXLENGTH_INVIT_REASON = 140;
	private final int MAXLENGTH_ISSUENEED_PLACE = 40;
	private final int MAXLENGTH_ISSUENEED_DESCRIPTION = 140;

	private final int MINLENGTH_NICKNAME = 2;
	private final int MINLENGTH_COMPANY = 0;
	private final int MINLENGTH_SCHOOL = 0;
	private final int MINLENGTH_PLACE = 0;
	private final int MINLENGTH_INVIT_PLACE = 1;
	private final int MINLENGTH_INVIT_REASON = 1;
	private final int MINLENGTH_ISSUENEED_PLACE = 1;
	private final int MINLENGTH_ISSUENEED_DESCRIPTION = 1;

	private KYEditText et_input;
	private TextView tv_num;
	private TextView tv_tip;
	
	/**
	 * Stays 0 if the extra is missing; no case then matches, so the maximum is 0 and the title and
	 * hint are null.
	 */
	private int isWho = 0;
	private String title;
	private String hint;
	private int maxByteLength;// 最大长度
	private int minByteLength;// 最小长度

	/**
	 * Initial text from the caller; may be null.
	 */
	private String value;

	private InputMethodManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setNextBtnText(R.string.finish);
		Intent intent = getIntent();
		isWho = intent.getIntExtra("who", 0);
		value = intent.getStringExtra("value");

		findView();

		initView();

		// Overwrites the full maximum that initView just wrote with the remaining count, e.g.
		// nickname max 12 with value "Tom" shows 9.
		tv_num.setText(new StringBuilder(String.valueOf(maxByteLength
				- (value == null ? 0 : value.length()))).toString());

		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	private void findView() {
		// The two 140-character kinds use et_input3, every other kind uses et_input1, and
		// et_input2 is hidden in every case.
		if (isWho == who_invitReason
				|| isWho == who_issueNeedDescription) {
			findViewById(R.id.et_input1).setVisibility(View.GONE);
			findViewById(R.id.et_input2).setVisibility(View.GONE);
			et_input = (KYEditText) findViewById(R.id.et_input3);
		} else {
			findViewById(R.id.et_input2).setVisibility(View.GONE);
			findViewById(R.id.et_input3).setVisibility(View.GONE);
			et_input = (KYEditText) findViewById(R.id.et_input1);
		}
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_tip = (TextView) findViewById(R.id.tv_tip);

		et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Returning false leaves the editor action unconsumed, so the default IME handling
				// still runs.
				return false;
			}
		});
	}

	private void initView() {

		// A null or empty value leaves the field blank so the hint shows.
		if (!TextUtils.isEmpty(value))
			et_input.setText(value);

		switch (isWho) {
		case EditMyInfo.REQUEST_NICKNAME:
			title = getString(R.string.EditMyInfo_title_nickname);
			hint = getString(R.string.EditMyInfo_hint_nickname);
			maxByteLength = MAXLENGTH_NICKNAME;
			minByteLength = MINLENGTH_NICKNAME;
			// The nickname is the only kind that sets tip text.
			tv_tip.setText(getString(R.string.EditMyInfo_tip_nickname));
			break;
		case EditMyInfo.REQUEST_COMPANY:
			title = getString(R.string.EditMyInfo_title_company);
			hint = getString(R.string.EditMyInfo_hint_company);
			maxByteLength = MAXLENGTH_COMPANY;
			minByteLength = MINLENGTH_COMPANY;
			break;
		case EditMyInfo.REQUEST_SCHOOL:
			title = getString(R.string.EditMyInfo_title_school);
			hint = getString(R.string.EditMyInfo_hint_school);
			maxByteLength = MAXLENGTH_SCHOOL;
			minByteLength = MINLENGTH_SCHOOL;
			break;
		case EditMyInfo.REQUEST_PLACE:
			title = getString(R.string.EditMyInfo_title_place);
			hint = getString(R.string.EditMyInfo_hint_place);
			maxByteLength = MAXLENGTH_PLACE;
			minByteLength = MINLENGTH_PLACE;
			break;
		case EditInputInfo.who_invitPlace:
			title = getString(R.string.EditMyInfo_title_invitPlace);
			hint = getString(R.string.EditMyInfo_hint_invitPlace);
			maxByteLength = MAXLENGTH_INVIT_PLACE;
			minByteLength = MINLENGTH_INVIT_PLACE;
			break;
		case EditInputInfo.who_invitReason:
			title = getString(R.string.EditMyInfo_title_invitReason);
			hint = getString(R.string.EditMyInfo_hint_invitReason);
			maxByteLength = MAXLENGTH_INVIT_REASON;
			minByteLength = MINLENGTH_INVIT_REASON;
			break;
		case EditInputInfo.who_issueNeedPlace:
			title = getString(R.string.EditMyInfo_title_issueNeedPlace);
			hint = getString(R.string.EditMyInfo_hint_issueNeedPlace);
			maxByteLength = MAXLENGTH_ISSUENEED_PLACE;
			minByteLength = MINLENGTH_ISSUENEED_PLACE;
			break;
		case EditInputInfo.who_issueNeedDescription:
			title = getString(R.string.EditMyInfo_title_issueNeedDescription);
			hint = getString(R.string.EditMyInfo_hint_issueNeedDescription);
			maxByteLength = MAXLENGTH_ISSUENEED_DESCRIPTION;
			minByteLength = MINLENGTH_ISSUENEED_DESCRIPTION;
			break;
		}

		setTopTitle(title);
		et_input.setMaxByteLength(maxByteLength);
		et_input.setHint(hint);
		tv_num.setText(new StringBuilder(String.valueOf(maxByteLength))
				.toString());
		et_input.setSelection(et_input.getText().toString().length());
	}

	@Override
	protected View getCenterView() {
		View view = inflater.inflate(R.layout.activity_edit_input_info, null);

		return view;
	}

	@Override
	protected void back() {
		// Hides the keyboard before leaving so it does not linger over the previous screen.
		manager.hideSoftInputFromWindow(et_input.getApplicationWindowToken(), 0);
		finish();
	}

	@Override
	protected void next() {
		// This local shadows the field, so the field keeps the caller's original text.
		String value = et_input.getText().toString().trim();

		// 有空格的字符串不能做为昵称
		if (isWho == EditMyInfo.REQUEST_NICKNAME) {
			// Removes only ASCII spaces; setText shows the cleaned text if the length check then
			// rejects it.
			value = value.replaceAll(" ", "");
			et_input.setText(value);
		}

		// Example: "a b" becomes "ab", length 2, and passes; "a" shows the tip and the screen
		// stays open. Other kinds skip this check even when empty.
		if (isWho == EditMyInfo.REQUEST_NICKNAME && value.length() < minByteLength) {
			KYUtils.showToast(this, getString(R.string.EditInputInfo_tip1));
		} else {
			
			//敏感词过滤
			value = KYUtils.changeMinganci(this, value);
			
			Intent intent = new Intent();
			intent.putExtra("value", value);
			// The caller must look for RESULT_INPUT, not RESULT_OK, and read the "value" extra.
			setResult(EditMyInfo.RESULT_INPUT, intent);
			manager.hideSoftInputFromWindow(
					et_input.getApplicationWindowToken(), 0);
			this.finish();
		}
	}
}
