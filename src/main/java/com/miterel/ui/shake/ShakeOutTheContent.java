/*
 * Shows what a shake produced, read from the serializable "kyShakeContent" extra; the screen has
 * no next action, and back just closes it.
 */
package com.miterel.ui.shake;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.mode.KYShakeContent;

/**
 * 摇一摇摇出的内容
 */
public class ShakeOutTheContent extends KYMenuActivity {
	private TextView tv_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.ShakeActivity_title);
		hideNextBtn();
		tv_content = (TextView) findViewById(R.id.tv_content);
		// 没有内容或类型为0时表示什么都没摇到
		KYShakeContent kyShakeContent = (KYShakeContent) getIntent().getSerializableExtra("kyShakeContent");
		if (kyShakeContent != null && kyShakeContent.getType() != 0) {
			// Only the type number is shown, inserted into the ShakeOutTheContent_got format
			// string.
			tv_content.setText(getString(R.string.ShakeOutTheContent_got, kyShakeContent.getType()));
		} else {
			tv_content.setText(R.string.ShakeOutTheContent_none);
		}
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_shakeout_thecontent, null);
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
	}
}
