/*
 * Shows a static instruction screen inside the shared menu frame, titled from resources, with the
 * next button hidden and back simply closing the screen.
 */
package com.miterel.ui.arbitrate;

import android.os.Bundle;
import android.view.View;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;

/**
 * 仲裁试用说明
 * 
 * @name ArbitrateInstruction<br>
 */
public class ArbitrateInstruction extends KYMenuActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTopTitle(R.string.arbitrateInstruction_Title);

		hideNextBtn();
	}

	@Override
	protected void back() {
		finish();
	}

	/**
	 * Left empty because the next button is hidden in onCreate.
	 */
	@Override
	protected void next() {

	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_arbitrate_instruction, null);
	}
}
