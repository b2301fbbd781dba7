/*
 * Shows the registration agreement: the shared menu screen gets a fixed title, no next button and
 * the agreement layout as its body, and back just closes it.
 */
package com.miterel.ui.register;

import android.os.Bundle;
import android.view.View;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;

/** 
 * 注册协议.
 * 
 */
public class KYAgreement extends KYMenuActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		hideNextBtn();
		setTopTitle(R.string.agreement_title);
		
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
		return inflater.inflate(R.layout.activity_agreement, null);
	}
	
}
