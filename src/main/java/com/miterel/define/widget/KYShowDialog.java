/*
 * Runs as a dialog-style activity that asks for a code. Cancel returns result code 1. Confirm
 * trims the input and, if anything remains, returns code 2 with it in the "cCode" extra; otherwise
 * it shows a toast and stays open. A touch reaching the activity closes it without setting a
 * result.
 */
package com.miterel.define.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYUtils;
import com.miterel.ui.chat.BaseActivity;

/**
 * 
 * 带输入的dialog
 */
public class KYShowDialog extends BaseActivity {
	private EditText edit_xiaofeima;
	private TextView tv_sure;
	private TextView tv_cancle;
	private String cCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.kyshow_dialog);
		edit_xiaofeima = (EditText) findViewById(R.id.edit_xiaofeima);
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);

		tv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(1);
				finish();
			}
		});

		tv_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cCode = edit_xiaofeima.getText().toString().trim();
				// Whitespace-only input trims to empty and is rejected here, so result 2 always
				// carries a non-empty code.
				if (!cCode.equals("")) {
					setResult(2, new Intent().putExtra("cCode", cCode));
					finish();
				} else {
					KYUtils.showToast(getApplicationContext(),
							getString(R.string.wish_shuru_xiaofiema));
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 空白区域
		finish();
		return true;
	}

}
