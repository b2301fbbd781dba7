/*
 * Static screen that sets its title from a string resource, hides the next button and shows the
 * instructions layout; back closes it and next does nothing.
 */
package com.miterel.ui.vault;

import android.os.Bundle;
import android.view.View;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;

public class TiyanjinInstructions extends KYMenuActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(getString(R.string.tiyanjinInstructions_title));
		hideNextBtn();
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
		return inflater.inflate(R.layout.activity_tiyanjin_instructions, null);
	}

}
