/*
 * Settings menu screen: tapping the message-notification row opens MessageNotification, and
 * tapping iv_switch flips an in-memory flag and swaps its on/off icon. One listener class serves
 * all four views and tells them apart by comparing the clicked view with the stored fields.
 */
package com.miterel.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;

/**
 * 设置
 * 
 * 
 */
public class Setting extends KYMenuActivity {
	private LinearLayout layout_avoidDisturbMode, layout_messageNotification,
			layout_pushNotification;
	private ImageView iv_switch;
	/**
	 * Kept only in this field, starting at true each time the activity is created.
	 */
	private boolean isAutomaticLogon = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.Setting);
		hideNextBtn();

		findView();
		// Each view gets its own MyClickListener, but since the class only compares v with fields,
		// a single shared instance would behave the same.
		layout_messageNotification.setOnClickListener(new MyClickListener());
		layout_pushNotification.setOnClickListener(new MyClickListener());
		layout_avoidDisturbMode.setOnClickListener(new MyClickListener());
		iv_switch.setOnClickListener(new MyClickListener());
	}

	private void findView() {
		layout_messageNotification = (LinearLayout) findViewById(R.id.layout_messageNotification);
		layout_pushNotification = (LinearLayout) findViewById(R.id.layout_pushNotification);
		layout_avoidDisturbMode = (LinearLayout) findViewById(R.id.layout_avoidDisturbMode);
		iv_switch = (ImageView) findViewById(R.id.iv_switch);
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
		return inflater.inflate(R.layout.activity_setting, null);
	}

	class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == layout_messageNotification) {
				startActivity(new Intent(Setting.this,
						MessageNotification.class));
			} else if (v == layout_pushNotification) {

			} else if (v == layout_avoidDisturbMode) {

			} else if (v == iv_switch) {
				// Flips the flag first, then picks the icon from the new value, so the first tap
				// shows the off icon.
				isAutomaticLogon = isAutomaticLogon ? false : true;
				if (isAutomaticLogon) {
					iv_switch.setImageResource(R.drawable.ic_switch_on);
				} else {
					iv_switch.setImageResource(R.drawable.ic_switch_off);
				}
			}

		}
	}
}
