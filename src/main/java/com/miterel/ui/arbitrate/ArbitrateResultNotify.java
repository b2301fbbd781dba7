/*
 * Shows an arbitration result notice as read-only text. onCreate hides the next button and sets
 * the title, then runs findView, initData and setValue in that order. initData fills the string
 * fields, and setValue writes them into the views found by findView. Most rows are HTML strings in
 * which the values are wrapped by KYUtils.changeTextColorToRed.
 */
package com.miterel.ui.arbitrate;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;

public class ArbitrateResultNotify extends KYMenuActivity {

	private TextView tv_people, tv_invite_name, tv_invite_percent,
			tv_invited_name, tv_invited_percent, tv_price, tv_tip;
	/**
	 * Value holders read only by setValue. initData assigns every one of them first, so none is
	 * null when it is concatenated.
	 */
	private String peopleNum, percentInvite, percentInvited, numInvite,
			numInvited, nameInvited, nameInvite, price, myPrice, valueRep,
			valueCha, valuePrice, valueLove;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideNextBtn();
		setTopTitle(R.string.arbitrateResultNotify_title);
		// findView must run before setValue, which calls setText on these views. initData must
		// also come first, or null fields would concatenate as the literal text "null".
		findView();
		initData();
		setValue();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		peopleNum = "" + getString(R.string.people);
		percentInvite = "";
		percentInvited = "";
		numInvite = "";
		numInvited = "";
		nameInvited = "";
		nameInvite = "";
		price = "";
		myPrice = "";
		valueRep = "";
		valueCha = "";
		valuePrice = "";
		valueLove = "";
	}

	private void setValue() {
		tv_people.setText(peopleNum);
		// The label, highlighted name, "get" text, highlighted count and suffix are joined into
		// one string. Html.fromHtml parses it so the markup from changeTextColorToRed renders as
		// styling. The invited row below uses the same template.
		tv_invite_name.setText(Html.fromHtml(getString(R.string.arbitrateResult_item4)
				+ KYUtils.changeTextColorToRed(nameInvite)
				+ getString(R.string.arbitrateResult_get)
				+ KYUtils.changeTextColorToRed(numInvite)
				+ getString(R.string.arbitrateResult_piao)));
		tv_invited_name.setText(Html.fromHtml(getString(R.string.arbitrateResult_item4)
				+ KYUtils.changeTextColorToRed(nameInvited)
				+ getString(R.string.arbitrateResult_get)
				+ KYUtils.changeTextColorToRed(numInvited)
				+ getString(R.string.arbitrateResult_piao)));
		tv_invite_percent.setText(percentInvite);
		tv_invited_percent.setText(percentInvited);
		// This is plain text rather than HTML, so price is shown unstyled with the yuan suffix.
		tv_price.setText(price + getString(R.string.yuan));
		// The "<br>" tags split the tip into three lines, because Html.fromHtml collapses ordinary
		// whitespace. The lines are: my price, then two point values, then a price and one more
		// point value.
		tv_tip.setText(Html.fromHtml(getString(R.string.arbitrateResultNotify_tip1)
				+ KYUtils.changeTextColorToRed(myPrice)
				+ getString(R.string.yuan)
				+ "<br>"
				+ getString(R.string.arbitrateResultNotify_tip2)
				+ KYUtils.changeTextColorToRed(valueRep)
				+ getString(R.string.point)
				+ getString(R.string.arbitrateResultNotify_tip3)
				+ KYUtils.changeTextColorToRed(valueCha)
				+ getString(R.string.point)
				+ "<br>"
				+ getString(R.string.arbitrateResultNotify_tip4)
				+ KYUtils.changeTextColorToRed(valuePrice)
				+ getString(R.string.yuan)
				+ getString(R.string.arbitrateResultNotify_tip5)
				+ KYUtils.changeTextColorToRed(valueLove)
				+ getString(R.string.point)));
	}

	private void findView() {
		tv_people = (TextView) findViewById(R.id.tv_people);
		tv_invite_name = (TextView) findViewById(R.id.tv_invite_name);
		tv_invite_percent = (TextView) findViewById(R.id.tv_invite_percent);
		tv_invited_name = (TextView) findViewById(R.id.tv_invited_name);
		tv_invited_percent = (TextView) findViewById(R.id.tv_invited_percent);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
	}

	@Override
	protected void back() {
		finish();
	}

	/**
	 * Left empty because onCreate hides the next button.
	 */
	@Override
	protected void next() {
	}

	@Override
	protected View getCenterView() {
		// Supplies the centre layout whose ids findView looks up. It is inflated without a parent.
		return inflater
				.inflate(R.layout.activity_arbitrate_result_notify, null);
	}

}
