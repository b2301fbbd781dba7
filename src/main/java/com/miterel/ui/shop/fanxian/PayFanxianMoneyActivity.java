/*
 * Keeps the payment flow of PayBirthdayMoneyActivity and changes only the starting field values,
 * the title, the layout and how chooseMoney picks the amount.
 */
package com.miterel.ui.shop.fanxian;

import android.os.Bundle;
import android.view.View;

import com.miterel.R;
import com.miterel.ui.dialog.ChooseFanxianMoneyDialog;
import com.miterel.ui.shop.birthday.PayBirthdayMoneyActivity;

/**
 * Cashback funds: PayBirthdayMoneyActivity without the period, with the amount chosen in
 * ChooseFanxianMoneyDialog (it posts to the inherited handler) and no cash until the account
 * response (tag 276) arrives.
 */
public class PayFanxianMoneyActivity extends PayBirthdayMoneyActivity {
	private ChooseFanxianMoneyDialog chooseFanxianMoneyDialog;

	{
		// The initializer runs when the object is built, before onCreate, so the base class
		// already sees cash 0 and money 1000 when it starts.
		cash = 0;
		/** The dialog's default amount. */
		money = 1000;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.PayFanxianMoneyActivity_title);
		chooseFanxianMoneyDialog = new ChooseFanxianMoneyDialog(this, pref);
	}

	@Override
	public void chooseMoney(View v) {
		// Opens the dialog anchored on the clicked view in place of the base class's own picker.
		chooseFanxianMoneyDialog.showReportDialog(v);
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_pay_fanxian, null);
	}
}
