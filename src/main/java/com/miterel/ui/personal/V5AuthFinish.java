/*
 * Shows a fixed result screen for the V5 level request in one of two modes, chosen by the integer
 * "type" extra: waiting for review or review completed. onCreate reads the mode, sets the title,
 * looks up the views and fills the six tip texts. findView must run before initView, because
 * initView writes into the views it finds. Leaving by the OK button or the back key both go
 * through back(), which returns RESULT_OK, so a caller waiting on this screen can close itself as
 * well.
 */
package com.miterel.ui.personal;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;

public class V5AuthFinish extends KYMenuActivity {

	/**
	 * 等待审核
	 */
	public static final int TYPE_V5_WAIT = 1;
	/**
	 * 完成审核
	 */
	public static final int TYPE_V5_FINISH = 2;

	private TextView tv_tip1;
	private TextView tv_tip2;
	private TextView tv_tip3;
	private TextView tv_tip4;
	private TextView tv_tip5;
	private TextView tv_tip6;
	private ImageView iv_icon;
	private ImageButton imgBtn_ok;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives 0, which matches neither mode, so the title and all tips keep
		// their layout defaults.
		type = getIntent().getIntExtra("type", 0);
		if (type == TYPE_V5_WAIT) {
			setTopTitle(R.string.V5Auth_title);
		} else if (type == TYPE_V5_FINISH) {
			setTopTitle(R.string.V5Auth_tip34);
		}
		hideNextBtn();
		findView();
		initView();
		imgBtn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				back();
			}
		});
	}

	private void initView() {
		if (type == TYPE_V5_WAIT) {
			tv_tip1.setText(getString(R.string.V5Auth_tip28));
			tv_tip2.setText(getString(R.string.V5Auth_tip29));
			tv_tip3.setText(getString(R.string.V5Auth_tip30));
			// The three parts are joined as HTML before parsing, so the "V5" wrapped by
			// changeTextColorToRed keeps its markup inside the sentence formed by the two strings
			// around it.
			Spanned tip4 = Html.fromHtml(getString(R.string.V5Auth_tip31_1)
					+ KYUtils.changeTextColorToRed("V5")
					+ getString(R.string.V5Auth_tip31_2));
			tv_tip4.setText(tip4);
			Spanned tip5 = Html.fromHtml(KYUtils.changeTextColorToRed("2000")
					+ getString(R.string.V5Auth_tip32));
			tv_tip5.setText(tip5);
			tv_tip6.setText(getString(R.string.V5Auth_tip33));
		} else if (type == TYPE_V5_FINISH) {
			tv_tip1.setText(getString(R.string.V5Auth_tip35));
			// The finished mode has no second line, so this view is removed from the layout rather
			// than left blank.
			tv_tip2.setVisibility(View.GONE);
			tv_tip3.setText(getString(R.string.V5Auth_tip36));
			Spanned tip4 = Html.fromHtml(getString(R.string.V5Auth_tip37_1)
					+ KYUtils.changeTextColorToRed("V5")
					+ getString(R.string.V5Auth_tip37_2));
			tv_tip4.setText(tip4);
			Spanned tip5 = Html.fromHtml(KYUtils.changeTextColorToRed("5000")
					+ getString(R.string.V5Auth_tip32));
			tv_tip5.setText(tip5);
			tv_tip6.setText(getString(R.string.V5Auth_tip33));
		}
	}

	private void findView() {
		tv_tip1 = (TextView) findViewById(R.id.tv_tip1);
		tv_tip2 = (TextView) findViewById(R.id.tv_tip2);
		tv_tip3 = (TextView) findViewById(R.id.tv_tip3);
		tv_tip4 = (TextView) findViewById(R.id.tv_tip4);
		tv_tip5 = (TextView) findViewById(R.id.tv_tip5);
		tv_tip6 = (TextView) findViewById(R.id.tv_tip6);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		imgBtn_ok = (ImageButton) findViewById(R.id.imgBtn_ok);
	}

	@Override
	protected void back() {
		// RESULT_OK is set on every exit, not only on the OK button, so the launching screen
		// treats any dismissal as done.
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	protected void next() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key runs back() first, so the result is already set before the superclass
		// handles the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_v5auch_finish, null);
	}

}
