/*
 * Collects an invite code, then moves on to the shop payment page. That happens automatically once
 * six characters are typed, or through skip without a code. Both paths share requestCode_pay, and
 * an OK result from payment closes this page with OK so the caller learns payment went through.
 */
package com.miterel.ui.shop.open;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;

/**
 * @describe 填写邀请码
 *
 */
public class InputInviteCodeActivity extends KYMenuActivity {

	private EditText et_input;

	private final int requestCode_pay = 100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.InputInviteCode_title);
		hideNextBtn();

		et_input = (EditText) findViewById(R.id.et_input);
		TextWatcher watcher = new TextWatcher() {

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
				// Fires after any edit that leaves exactly six characters, so each such edit opens
				// the payment page again. The code itself is not passed on, only the isBusiness
				// flag.
				if (et_input.getText().toString().length() == 6) {
					KYUtils.showToast(InputInviteCodeActivity.this, "验证邀请码");
					startActivityForResult(new Intent(InputInviteCodeActivity.this,
							PayShopActivity.class).putExtra("isBusiness", true),
							requestCode_pay);
				}
			}
		};
		et_input.addTextChangedListener(watcher);

	}

	// 点击跳过
	public void skip(View view) {
		// 立即支付
		startActivityForResult(new Intent(InputInviteCodeActivity.this,
				PayShopActivity.class),requestCode_pay);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Any other result, such as a cancel, keeps the user here to try again.
			if (requestCode == requestCode_pay) {
				setResult(RESULT_OK);
				finish();
			}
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
		return inflater.inflate(R.layout.activity_input_invitecode, null);
	}

}
