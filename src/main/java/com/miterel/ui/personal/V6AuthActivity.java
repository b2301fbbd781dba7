/*
 * Entry screen for the V6 level. Its only action, the recharge button, opens V6AuthType1 for a
 * result under requstCode_gotoType1. The activity closes itself with RESULT_OK only when a result
 * comes back under requstCode_gotoType2 with RESULT_OK, which passes the success on to whatever
 * launched it.
 */
package com.miterel.ui.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;

/**
 * V6审核Activity
 * 
 */
public class V6AuthActivity extends KYMenuActivity implements View.OnClickListener {

	private static final int requstCode_gotoType1 = 101;
	private static final int requstCode_gotoType2 = 102;
	private Button btn_recharge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.V6Auth_title);
		hideNextBtn();
		findView();
		btn_recharge.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_recharge) {
			startActivityForResult(new Intent(V6AuthActivity.this,
					V6AuthType1.class), requstCode_gotoType1);
		}
	}

	private void findView() {
		btn_recharge = (Button) findViewById(R.id.btn_recharge);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code or result code, including one under requstCode_gotoType1, leaves
		// this screen open.
		if (requestCode == requstCode_gotoType2
				&& resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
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
		return inflater.inflate(R.layout.activity_v6auch, null);
	}

}
