/*
 * Shows one fixed image inside the shared menu-activity frame: onCreate sets the title and hides
 * the next button, getCenterView supplies the image, and back just closes the screen.
 */
package com.miterel.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;

/**
 * 扶植计划：系统消息(tp 2)或菜单打开，显示扶植计划的图片
 */
public class ActivityFuzhi extends KYMenuActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.fuzhi);
		hideNextBtn();
	}

	@Override
	protected View getCenterView() {
		ImageView image = new ImageView(this);
		image.setImageResource(R.drawable.fuzhi);
		// Lets the view resize its bounds to keep the drawable's aspect ratio.
		image.setAdjustViewBounds(true);
		return image;
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
	}
}
