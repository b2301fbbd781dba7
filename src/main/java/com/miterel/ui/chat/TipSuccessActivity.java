/*
 * Confirmation screen shown after a report is submitted; it displays a fixed image under its
 * title, and back closes it so that Tip's onActivityResult can finish too.
 */
package com.miterel.ui.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;

public class TipSuccessActivity extends KYMenuActivity {

	private ImageView iv_img;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setTopTitle(R.string.TipSuccessActivity_title);
		iv_img = (ImageView) findViewById(R.id.iv_img);
		KYUtils.loadImage(this, Integer.valueOf(R.drawable.ic_ky_report), iv_img);
	}
	@Override
	protected void back() {
		finish();
	}
	/**
	 * The next button has no action on this screen.
	 */
	@Override
	protected void next() {
		
	}
	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_tip_success, null);
	}
}
