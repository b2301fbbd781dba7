/*
 * Shows the new-user red-packet popup. The image comes from the popImg extra, and tapping it opens
 * the activity description in MyWebView. The obtain button marks the packet as claimed and returns
 * RESULT_OK to the caller, while give-up only closes the popup. The three public static fields are
 * process-wide state that other screens read to decide whether the claim still has to be
 * submitted.
 */
package com.miterel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.miterel.R;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;

/**
 * 新用户红包弹窗：显示活动图片，点图片看活动说明，领取后返回RESULT_OK由MainActivity去领取(240)
 */
public class ActivityPage extends Activity implements View.OnClickListener {
	/** 领取了红包，要完成红包活动(付款邀约、分享技能)后再提交 */
	public static boolean isNeedSubmit = false;
	/** 红包活动中已付款邀约 */
	public static boolean isPayInvite = false;
	/** 红包活动中付款邀约的次数 */
	public static int payInviteSum = 0;

	private ImageView iv_popImg;
	private Button btn_obtain, btn_giveup;
	private String popUrl;
	private String popTitle;
	private KYPreferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_page);
		pref = KYPreferences.getInstance(this);

		Intent intent = getIntent();
		popUrl = intent.getStringExtra("popUrl");
		popTitle = intent.getStringExtra("popTitle");

		iv_popImg = (ImageView) findViewById(R.id.iv_popImg);
		btn_obtain = (Button) findViewById(R.id.btn_obtain);
		btn_giveup = (Button) findViewById(R.id.btn_giveup);
		String popImg = intent.getStringExtra("popImg");
		if (!TextUtils.isEmpty(popImg)) {
			KYUtils.loadImage(this, popImg, iv_popImg);
		}
		iv_popImg.setOnClickListener(this);
		btn_obtain.setOnClickListener(this);
		btn_giveup.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == iv_popImg) {
			// Without popUrl an image tap does nothing; with one the uid is appended, so "p" and
			// uid 42 give "p?uid=42", and the popup stays open underneath.
			if (!TextUtils.isEmpty(popUrl)) {
				startActivity(new Intent(this, MyWebView.class)
						.putExtra("url", popUrl + "?uid=" + pref.getUserUid())
						.putExtra("title", popTitle).putExtra("isList", 0));
			}
		} else if (v == btn_obtain) {
			// The flag is set before finishing, so it is already true when the caller handles the
			// result.
			isNeedSubmit = true;
			// setResult has to run before finish, otherwise the caller receives RESULT_CANCELED.
			setResult(RESULT_OK);
			finish();
		} else if (v == btn_giveup) {
			finish();
		}
	}
}
