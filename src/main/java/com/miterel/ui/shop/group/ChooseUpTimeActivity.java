/*
 * Collects a start and an end date and submits them for groupId with request 281. Both fields
 * start as today and today plus 30 days. Picking the end date opens the PickerManager date picker.
 * The picker reports back through handler with WHAT_DATE, and whichTime decides which field
 * receives the chosen date. A true result shows a toast and finishes with RESULT_OK.
 */
package com.miterel.ui.shop.group;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.util.NetWorkTask;
import com.miterel.util.wheelview.PickerManager;

public class ChooseUpTimeActivity extends KYMenuActivity {

	private TextView tv_startTime, tv_endTime;
	/**
	 * Target of the next picked date: 1 is the start field, 2 is the end field, and any other
	 * value discards the date.
	 */
	private int whichTime = 0;

	private int groupId = 0;

	/**
	 * Status value sent unchanged with request 281.
	 */
	private int st = 2;

	private PickerManager pickerManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.ChooseUpTimeActivity_title);
		hideNextBtn();
		findView();
		groupId = getIntent().getIntExtra("groupId", 0);
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// date picked in the picker
				if (msg.what == PickerManager.WHAT_DATE) {
					Bundle bundle = msg.getData();
					if (bundle != null) {
						if (whichTime == 1) {
							tv_startTime.setText(bundle.getString("date"));
						} else if (whichTime == 2) {
							tv_endTime.setText(bundle.getString("date"));
						}
					}
				}
				return false;
			}
		});
		pickerManager = new PickerManager(inflater, pref, handler, ChooseUpTimeActivity.this);
	}

	private void findView() {
		tv_startTime = (TextView) findViewById(R.id.tv_startTime);
		tv_endTime = (TextView) findViewById(R.id.tv_endTime);
		tv_startTime.setText(KYUtils.parseToMyDate(System.currentTimeMillis()));
		// 30 days is 2,592,000,000 ms. The L on the last factor makes the final multiplication
		// long, which matters because the value is above the int maximum of 2,147,483,647.
		Long timeDay = 30 * 24 * 60 * 60 * 1000L;
		String dateStr = KYUtils.parseToMyDate(System.currentTimeMillis() + timeDay);
		tv_endTime.setText(dateStr);

	}

	public void chooseStartTime(View v) {

	}

	public void chooseEndTime(View v) {
		whichTime = 2;
		long timeDay = 30 * 24 * 60 * 60 * 1000L;
		String dateStr = KYUtils.parseToMyDate(System.currentTimeMillis() + timeDay);
		// The formatted date is expected to be three dash-separated numbers, passed to the picker
		// as year, month and day. Any other shape opens no picker.
		if (dateStr != null && dateStr.contains("-")) {
			String dateArray[] = dateStr.split("-");
			if (dateArray != null && dateArray.length == 3) {
				pickerManager.showDatePicker(v, Integer.parseInt(dateArray[0]), Integer.parseInt(dateArray[1]),
						Integer.parseInt(dateArray[2]), false);
			}
		}
	}

	public void sure(View v) {
		String startTimeStr = tv_startTime.getText().toString().trim();
		String endTimeStr = tv_endTime.getText().toString().trim();
		if (TextUtils.isEmpty(startTimeStr)) {
			KYUtils.showToast(ChooseUpTimeActivity.this, R.string.ChooseUpTimeActivity_tip1);
			return;
		} else if (TextUtils.isEmpty(endTimeStr)) {
			KYUtils.showToast(ChooseUpTimeActivity.this, R.string.ChooseUpTimeActivity_tip2);
			return;
		} else {
			// Both texts are turned back into milliseconds for the comparison and the request.
			long startTime = KYUtils.parseToMillionSeconds_onlyDate(startTimeStr);
			long endTime = KYUtils.parseToMillionSeconds_onlyDate(endTimeStr);
			// Equal days are rejected as well, so the end must fall on a later date.
			if (startTime >= endTime) {
				KYUtils.showToast(ChooseUpTimeActivity.this, R.string.ChooseUpTimeActivity_tip3);
				return;
			}
			requestData(startTime, endTime);
		}

	}

	private void requestData(long startTime, long endTime) {
		// Arguments for request 281 are positional: user id, groupId, st, start ms, end ms and
		// kyHandler.
		new NetWorkTask().execute(ChooseUpTimeActivity.this, 281, pref.getUserUid(), groupId, st,
				startTime, endTime, kyHandler);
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
		return inflater.inflate(R.layout.activity_choose_up_time, null);
	}

	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		if (tag == 281) {
			// Only a Boolean true counts as success. Anything else leaves the screen open.
			if (object != null && object instanceof Boolean && (Boolean) object) {
				KYUtils.showToast(ChooseUpTimeActivity.this, R.string.ChooseUpTimeActivity_tip4);
				setResult(RESULT_OK);
				finish();
			}
		}
		// Message 5 goes to kyHandler after every result, whatever its tag.
		kyHandler.sendEmptyMessage(5);
	}

}
