/*
 * Shows a birthday-benefit detail screen. It inflates its layout, sets the page title, hides the
 * next button and keeps the round image views and text views in fields.
 */
package com.miterel.ui.shop.birthday;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.define.widget.KYRoundImageView;

public class UserGetBirthdayBenefitsActivity extends KYMenuActivity {
	private KYRoundImageView iv_head, iv_shopLogo, iv_shopLogo_c;
	private TextView tv_name, tv_shopName, tv_dismoney, tv_type, tv_shop,
			tv_conditions, tv_expiryTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.UserGetBirthdayBenefitsActivity_title);
		hideNextBtn();
		// Runs after super.onCreate so that the layout from getCenterView is in place for
		// findViewById.
		findView();
	}

	private void findView() {
		iv_head = (KYRoundImageView) findViewById(R.id.iv_head);
		iv_shopLogo = (KYRoundImageView) findViewById(R.id.iv_shopLogo);
		iv_shopLogo_c = (KYRoundImageView) findViewById(R.id.iv_shopLogo_c);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_shopName = (TextView) findViewById(R.id.tv_shopName);
		tv_dismoney = (TextView) findViewById(R.id.tv_dismoney);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_conditions = (TextView) findViewById(R.id.tv_conditions);
		tv_expiryTime = (TextView) findViewById(R.id.tv_expiryTime);
		tv_shop = (TextView) findViewById(R.id.tv_shop);
	}

	/**
	 * Public with a single View parameter, the signature Android requires for a layout onClick
	 * handler. The body is empty, so a tap has no effect.
	 */
	public void clickUse(View v) {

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
		// Inflated with a null parent, so this view gets its layout parameters from wherever the
		// base activity places it.
		View view = inflater.inflate(
				R.layout.activity_user_get_birthday_benefits, null);
		return view;
	}
}
