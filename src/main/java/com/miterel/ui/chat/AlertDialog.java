/*
 * A dialog-styled activity that shows an optional title and a message, then reports the user's
 * choice to its caller. The OK button, and the cancel path (cancel button or back key), each set a
 * result code that depends on whether the caller passed "frombindphone", then finish.
 */
package com.miterel.ui.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.miterel.R;

/**
 * 对话框式的提示界面：标题 "title"、内容 "msg"，"cancel" 为 true 时带取消按钮。
 * 从绑定手机（"frombindphone"）打开时，确定返回结果 1，取消返回结果 2；否则返回 RESULT_OK / RESULT_CANCELED。
 */
public class AlertDialog extends BaseActivity {

	private boolean frombindphone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		frombindphone = getIntent().getBooleanExtra("frombindphone", false);

		TextView title = (TextView) findViewById(R.id.title);
		TextView alert_message = (TextView) findViewById(R.id.alert_message);
		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) findViewById(R.id.btn_cancel);

		String titleText = getIntent().getStringExtra("title");
		if (titleText != null) {
			title.setText(titleText);
		} else {
			// With no title extra, the title view is hidden rather than left blank.
			title.setVisibility(View.GONE);
		}
		alert_message.setText(getIntent().getStringExtra("msg"));
		if (getIntent().getBooleanExtra("cancel", false)) {
			btn_cancel.setVisibility(View.VISIBLE);
		}

		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(frombindphone ? 1 : RESULT_OK);
				finish();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Routed through cancel so a bindphone caller gets 2 instead of the default
		// RESULT_CANCELED that back would otherwise return.
		cancel();
	}

	private void cancel() {
		setResult(frombindphone ? 2 : RESULT_CANCELED);
		finish();
	}
}
