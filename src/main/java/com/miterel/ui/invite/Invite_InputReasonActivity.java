/*
 * Collects a non-blank reason and returns it to the caller as the "reason" extra with RESULT_OK.
 * The save button (next) trims the input; on empty input it shows a toast and stays open,
 * otherwise it passes the text through KYUtils.changeMinganci before returning. The hint in the
 * field depends on who, matched against the three WHO_ constants.
 */
package com.miterel.ui.invite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;

/**
 * 输入理由页面
 */
public class Invite_InputReasonActivity extends KYMenuActivity{
	public static final int WHO_DRAWBACK = 101; //退款
	public static final int WHO_REFUSE_DRAWBACK = 102; //拒绝退款
	public static final int WHO_REFUSE_ARBITRATE = 103; //拒绝仲裁
	private int who = 0; //谁请求的这个界面
	private EditText et_input;

	/**************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		KYUtils.isshow_push=true;  //是否显示推送通知
		setTopTitle(R.string.invite_inputReason_btn);
		setNextBtnText(R.string.save);
		// findView must run before initView, which sets the hint on et_input.
		findView();
		initView();
	}
	private void initView() {
		// A value of who matching none of the three constants leaves the layout's own hint.
		switch (who) {
		case WHO_DRAWBACK:
			et_input.setHint(getString(R.string.invite_inputReason_hint1));
			break;
		case WHO_REFUSE_DRAWBACK:
			et_input.setHint(getString(R.string.invite_inputReason_hint2));
			break;
		case WHO_REFUSE_ARBITRATE:
			et_input.setHint(getString(R.string.invite_inputReason_hint3));
			break;
		}
	}
	private void findView(){
		et_input = (EditText) findViewById(R.id.et_input);
	}
	/**************************************************************/
	@Override
	protected void back() {
		finish();
	}
	@Override
	protected void next() {
		// Because of trim, input of only spaces counts as empty and is rejected.
		String reasonStr = et_input.getText().toString().trim();
		if (reasonStr.length()==0) {
			KYUtils.showToast(this, R.string.invite_inputReason_tip1);
		}
		else {
			Intent intent = new Intent();
			// Filtering runs on the trimmed text after the empty check, so the returned reason may
			// differ from what was typed.
			reasonStr = KYUtils.changeMinganci(this, reasonStr);
			intent.putExtra("reason", reasonStr);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_invite_input_reason, null);
	}
	/**************************************************************/
	@Override
	protected void onStop() {
		super.onStop();
		KYUtils.isshow_push=false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		KYUtils.isshow_push=false;
	}
}
