/*
 * Collects an invite code and opens the shop payment screen, then closes with RESULT_OK once
 * payment reports success. Typing exactly six characters starts payment with isBusiness set to
 * true; skip starts it without that extra. Both paths use request code 100, so onActivityResult
 * treats them alike.
 */
package com.miterel.ui.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.ui.shop.open.PayShopActivity;

public class InputInviteCodeActivity extends KYMenuActivity {

	private EditText et_input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.InputInviteCode_title);
		hideNextBtn();
		et_input = (EditText) findViewById(R.id.et_input);
		TextWatcher textWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit that leaves six characters, so deleting and retyping one
				// character opens the payment screen again.
				if(et_input.getText().toString().length() == 6){
					KYUtils.showToast(InputInviteCodeActivity.this, "验证邀请码");
					startActivityForResult(new Intent(InputInviteCodeActivity.this,
							PayShopActivity.class).putExtra("isBusiness", true), requestCode_pay);
				}
			}
		};
		et_input.addTextChangedListener(textWatcher);
	}

	public void skip(View v) {
		startActivityForResult(new Intent(this,
				PayShopActivity.class), requestCode_pay);
	}
	
	/**
	 * A compile-time constant, so it already holds 100 when the listener and skip read it.
	 */
	private final int requestCode_pay = 100;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK && requestCode == requestCode_pay){
			setResult(RESULT_OK);
			InputInviteCodeActivity.this.finish();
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
		View v = inflater.inflate(R.layout.activity_input_invitecode, null);
		return v;
	}

}
