/*
 * Shows the settings screen for the shake feature: a history row and an image that acts as the
 * sound on/off switch. onCreate reads the stored sound flag from pref, then finds the views, draws
 * the switch to match and attaches this activity as click listener. That order matters, because
 * initSwitch and addListener use the views that findView sets. A tap on the switch flips the flag,
 * saves it and redraws the switch.
 */
package com.miterel.ui.shake;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;

/**
 * 其它界面(历史界面)
 * */
public class MoreForShakeActivity extends KYMenuActivity implements View.OnClickListener {
	private LinearLayout layout_history;
	private ImageView iv_switch;

	// 声音设置
	private boolean isOpenSound = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.MoreForShakeActivity_title);
		hideNextBtn();

		isOpenSound = pref.getShakeSound();

		findView();
		initSwitch();
		addListener();
	}

	private void initSwitch() {
		if (isOpenSound) {
			iv_switch.setImageResource(R.drawable.ic_switch_on);
		} else {
			iv_switch.setImageResource(R.drawable.ic_switch_off);
		}
	}

	private void addListener() {
		layout_history.setOnClickListener(this);
		iv_switch.setOnClickListener(this);
	}

	private void findView() {
		layout_history = (LinearLayout) findViewById(R.id.layout_history);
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
		return inflater.inflate(R.layout.activity_moreforshake, null);
	}

	@Override
	public void onClick(View v) {
		if (v == layout_history) {
			KYUtils.showToast(this, "查看摇到的历史");
		} else if (v == iv_switch) {
			// The new value is saved at once, and ShakeActivity reads pref.getShakeSound() on
			// every shake, so it uses the new choice without being restarted.
			isOpenSound = !isOpenSound;
			pref.setShakeSound(isOpenSound);
			initSwitch();
		}
	}
}
