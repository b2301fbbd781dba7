/*
 * Sends the user's feedback text together with a chat log. onCreate uploads the day's log file, if
 * one can be read, with request 235, and the second string of the reply is kept as chatLog. Typing
 * updates sFeedback and a remaining-character counter through TextControl. next sends request 76
 * with the uid, username, text and chatLog, and a true reply closes the screen.
 */
package com.miterel.ui.more;

import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.util.NetWorkTask;
import com.miterel.voice.FileUtils;

import java.text.DateFormat;
import java.util.Date;

/**
 * 意见反馈界面
 */
public class FeedbackActivity extends KYMenuActivity {
	/**
	 * Used only by the counter, which shows MAXLENGTH minus the current length; for example, 35
	 * characters shows 165.
	 */
	public static final int MAXLENGTH = 200;
	private String sFeedback;
	private View view;
	private TextView tv_lines;
	private EditText et_feedback;
	/**
	 * Stays null until request 235 returns a two-element array, so feedback sent before that
	 * carries a null log.
	 */
	private String chatLog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.str_feedback);
		setNextBtnText(R.string.str_send);
		// 日志的读取把时间按照yyyy-m-d获取
		Date now = new Date();
		DateFormat d1 = DateFormat.getDateInstance();// 获取默认风格的日期
		// Dashes are dropped from the default-format date to name the day's log folder; a format
		// without dashes is used unchanged.
		String[] dateArray = d1.format(now).split("-");
		StringBuilder time = new StringBuilder();
		for (int i = 0; i < dateArray.length; i++) {
			time.append(dateArray[i]);
		}
		// No upload is attempted when there is no SD card or the file yields no bytes.
		if (KYUtils.checkSDCard()) {
			String directoryPath = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/Android/data/com.miterel/YOUR_ORG#YOUR_APP/log/" + time
					+ "/000.html";
			byte[] voiceByte = FileUtils.File2byte(directoryPath);
			if (voiceByte != null) {
				new NetWorkTask().execute(this, 235, voiceByte,kyHandler);
			}
		}
	}

	@Override
	protected void back() {
		this.finish();
	}

	@Override
	protected void next() {
		// Only TextControl sets sFeedback, so it is null until the user types; whitespace-only
		// text is also refused.
		if (sFeedback == null || TextUtils.isEmpty(sFeedback.trim())) {
			KYUtils.showToast(this, R.string.str_feedback_inputerr);
		} else {
			showProgressDialog();
			new NetWorkTask().execute(this, 76,
					pref.getUserUid(), 
					pref.getUsername(), 
					sFeedback,
					chatLog,kyHandler);
		}
	}

	/**
	 * 初始化View
	 */
	private void init() {
		// Builds the view that getCenterView returns; the counter starts at MAXLENGTH.
		view = inflater.inflate(R.layout.feedback, null);
		tv_lines = (TextView) view.findViewById(R.id.tv_lines);
		et_feedback = (EditText) view.findViewById(R.id.et_feedback);
		et_feedback.addTextChangedListener(new TextControl());
		TextView desc = (TextView) view.findViewById(R.id.feedback_desc);
		desc.setText(R.string.str_feedback_description);
		tv_lines.setText(MAXLENGTH + "");
	}

	@Override
	protected View getCenterView() {
		init();
		return view;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tv_lines != null) {
			tv_lines = null;
		}
		if (et_feedback != null) {
			et_feedback = null;
		}
		if (view != null) {
			view = null;
		}
		if (sFeedback != null) {
			sFeedback = null;
		}

	}

	@Override
	public void bindData(int tag, Object object) {
		if (tag == 76) {
			if ((object instanceof Boolean)
					&& ((Boolean) object).booleanValue()) {
				KYUtils.showToast(getApplicationContext(),
						R.string.str_feedback_success);
				this.finish();
			}
			// Sent for every tag 76 reply, whether or not it succeeded.
			kyHandler.sendEmptyMessage(5);
		} else if (tag == 235) {
			if (object != null && (object instanceof String[])) {
				String[] img = (String[]) object;
				// Only a two-element reply sets chatLog; any other shape keeps the earlier value.
				if (img.length == 2) {
					chatLog = img[1];
				}
			}
		}
	}
	
	public class TextControl implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Reads the whole field again on every change rather than using the change arguments.
			sFeedback = et_feedback.getText().toString();
			int currentLength = sFeedback.length();
			tv_lines.setText((MAXLENGTH - currentLength) + "");
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

	};
}
