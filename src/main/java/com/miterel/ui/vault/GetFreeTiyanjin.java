/*
 * Shows five reward tasks, each with a fixed amount, and asks the server (tag 93) which of them
 * the user has already finished. The reply comes back through kyHandler into bindData, which turns
 * the integer into the five status flags, restyles each button, and then reveals layout_all.
 * Clicking an unfinished task opens its screen for a result. A result code of 100 repeats the
 * status request, so the buttons are refreshed from the server rather than updated locally.
 */
package com.miterel.ui.vault;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.ui.from.menu.PersonalHomepage;
import com.miterel.ui.from.menu.SearchNeighborUser;
import com.miterel.ui.personal.IDAuthentication;
import com.miterel.util.NetWorkTask;

/**
 * 领体验金界面
 */
public class GetFreeTiyanjin extends KYMenuActivity implements View.OnClickListener {

	private TextView tv_tip, tv_item1, tv_item2, tv_item3, tv_item4, tv_item5;
	private Button btn_item1, btn_item2, btn_item3, btn_item4, btn_item5;
	private LinearLayout layout_all;

	/**
	 * Finished flags, where index 0..4 belongs to btn_item1..btn_item5. They all start false, so
	 * until the first reply arrives every button acts as unfinished.
	 */
	private boolean[] status = new boolean[5];

	/**
	 * Each code is passed both as the request code and as the "who" extra. onActivityResult only
	 * checks resultCode, not which of these codes came back.
	 */
	public static final int requestCode1 = 101;
	public static final int requestCode2 = 102;
	public static final int requestCode3 = 103;
	public static final int requestCode4 = 104;
	public static final int requestCode5 = 105;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.getFreeTiyanjin_title);
		setNextBtnText(R.string.getFreeTiyanjin_btn_regulation);
		// Must run before the setOnClickListener calls, because the buttons stay null until
		// findView assigns them.
		findView();

		btn_item1.setOnClickListener(this);
		btn_item2.setOnClickListener(this);
		btn_item3.setOnClickListener(this);
		btn_item4.setOnClickListener(this);
		btn_item5.setOnClickListener(this);

		requestStatus();
	}

	/** 请求领取体验金状态 */
	private void requestStatus() {
		// The progress dialog opens here. bindData posts message 5 to kyHandler once it has
		// handled the tag-93 reply.
		showProgressDialog();
		// Tag 93 plus the user uid picks the request. Its reply is delivered to bindData under the
		// same tag.
		new NetWorkTask().execute(this,
				93, pref.getUserUid(),
				kyHandler);// 请求状态
	}

	/**
	 * 初始化各个item的状态
	 * 
	 * @param mTag
	 */
	private void initStatus(int mTag) {
		// Each flag comes from the same reply integer with a task index of 1 to 5, through
		// KYUtils.getStatus.
		status[0] = KYUtils.getStatus(mTag, 1);
		status[1] = KYUtils.getStatus(mTag, 2);
		status[2] = KYUtils.getStatus(mTag, 3);
		status[3] = KYUtils.getStatus(mTag, 4);
		status[4] = KYUtils.getStatus(mTag, 5);

		// Buttons and flags must keep the same order, or onClick would gate the wrong task.
		changeState(btn_item1, status[0]);
		changeState(btn_item2, status[1]);
		changeState(btn_item3, status[2]);
		changeState(btn_item4, status[3]);
		changeState(btn_item5, status[4]);
	}

	/**
	 * 改变StateBtn的背景和文字显示
	 * 
	 * @param button
	 * @param isFinish
	 */
	private void changeState(Button button, boolean isFinish) {
		// A finished task gets the gray background and the state2 text, and an unfinished one gets
		// the normal background and the state1 text.
		if (isFinish) {
			button.setBackgroundResource(R.drawable.btn_getfree_gray);
			button.setText(getString(R.string.getFreeTiyanjin_state2));
		} else {
			button.setBackgroundResource(R.drawable.btn_getfree);
			button.setText(getString(R.string.getFreeTiyanjin_state1));
		}
	}

	@Override
	public void onClick(View v) {
		// Matches by reference against the buttons found in findView.
		if (v == btn_item1) {
			// 跳转到个人主页
			if (!status[0]) {
				// The guard makes a click on a finished task do nothing.
				startActivityForResult(new Intent(this,
						PersonalHomepage.class).putExtra("who",
						requestCode1), requestCode1);
			}
		} else if (v == btn_item2) {
			// 跳转到个人主页
			if (!status[1]) {
				startActivityForResult(
						new Intent(this, PersonalHomepage.class).putExtra(
								"who", requestCode2), requestCode2);
			}
		} else if (v == btn_item3) {
			// 跳转到邻居界面
			if (!status[2]) {
				startActivityForResult(new Intent(this,
						SearchNeighborUser.class).putExtra("who",
						requestCode3), requestCode3);
			}
		} else if (v == btn_item4) {
			if (!status[3]) {
				;
			}
		} else if (v == btn_item5) {
			// 跳转到实名认证界面
			if (!status[4]) {
				startActivityForResult(new Intent(this,
						IDAuthentication.class).putExtra("who",
						requestCode5), requestCode5);
			}
		}
	}

	private void findView() {
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		tv_item1 = (TextView) findViewById(R.id.tv_item1);
		tv_item2 = (TextView) findViewById(R.id.tv_item2);
		tv_item3 = (TextView) findViewById(R.id.tv_item3);
		tv_item4 = (TextView) findViewById(R.id.tv_item4);
		tv_item5 = (TextView) findViewById(R.id.tv_item5);

		btn_item1 = (Button) findViewById(R.id.btn_item1);
		btn_item2 = (Button) findViewById(R.id.btn_item2);
		btn_item3 = (Button) findViewById(R.id.btn_item3);
		btn_item4 = (Button) findViewById(R.id.btn_item4);
		btn_item5 = (Button) findViewById(R.id.btn_item5);

		// The 50 highlighted in the tip equals the five item amounts below: 5 + 15 + 5 + 10 + 15 =
		// 50. Html.fromHtml is needed so the markup from changeTextColorToRed shows as colour and
		// not as text.
		tv_tip.setText(Html
				.fromHtml(getString(R.string.getFreeTiyanjin_tip2)
						+ KYUtils.changeTextColorToRed(50 + "")
						+ getString(R.string.getFreeTiyanjin_tip20)));

		tv_item1.setText(Html.fromHtml(getString(R.string.getFreeTiyanjin_item1)
				+ KYUtils.changeTextColorToRed(5 + "")
				+ getString(R.string.yuan)));
		tv_item2.setText(Html.fromHtml(getString(R.string.getFreeTiyanjin_item2)
				+ KYUtils.changeTextColorToRed(15 + "")
				+ getString(R.string.yuan)));
		tv_item3.setText(Html.fromHtml(getString(R.string.getFreeTiyanjin_item3)
				+ KYUtils.changeTextColorToRed(5 + "")
				+ getString(R.string.yuan)));
		tv_item4.setText(Html.fromHtml(getString(R.string.getFreeTiyanjin_item4)
				+ KYUtils.changeTextColorToRed(10 + "")
				+ getString(R.string.yuan)));
		tv_item5.setText(Html.fromHtml(getString(R.string.getFreeTiyanjin_item5)
				+ KYUtils.changeTextColorToRed(15 + "")
				+ getString(R.string.yuan)));
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
		startActivity(new Intent(this, TiyanjinInstructions.class));
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_getfree_tiyanjin, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 100 refreshes. A cancel or any other code leaves the flags as they were.
		if (resultCode == 100) {
			requestStatus();
		}
	}

	@Override
	public void bindData(int tag, Object object) {
		if (tag == 93) {// 获得状态
			// A null or non-Integer reply changes nothing, and layout_all is not made visible.
			if (object != null && object instanceof Integer) {
				int mTag = (Integer) object;
				// -1 means no usable status: a toast is shown and the screen closes.
				if (mTag == -1) {
					KYUtils.showToast(this, getString(R.string.personVault_tip3));
					finish();
				} else {
					initStatus(mTag);
					layout_all.setVisibility(View.VISIBLE);
				}
			}
			// Sent for every tag-93 reply, including an ignored one, so the posting in
			// requestStatus is always followed by message 5.
			kyHandler.sendEmptyMessage(5);
		}

	}
}
