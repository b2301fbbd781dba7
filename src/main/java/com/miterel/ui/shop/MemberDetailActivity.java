/*
 * Shows one shop member's profile, passed in as the serializable userInfo extra, and offers two
 * actions that each end by returning RESULT_OK. Editing opens EditMemberInfoActivity with the same
 * object and closes this screen when that editor succeeds. Unbinding asks for confirmation, then
 * sends request 260; bindData closes the screen only on a true Boolean result. If the extra is
 * missing, the views stay empty and the head image is not clickable.
 */
package com.miterel.ui.shop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.ui.shop.member.EditMemberInfoActivity;
import com.miterel.util.ImageUtil;
import com.miterel.util.NetWorkTask;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class MemberDetailActivity extends KYMenuActivity {
	private KYUserInfo userInfo;

	private ImageView iv_head;
	private ImageView iv_sex;
	private TextView tv_name;
	private TextView tv_inviteSum;
	private TextView tv_phone;
	private TextView tv_sex;
	private TextView tv_age;
	private TextView tv_ageText;
	private TextView tv_job;
	private ImageView iv_star1;
	private ImageView iv_star2;
	private ImageView iv_star3;
	private ImageView iv_star4;
	private ImageView iv_star5;
	private LinearLayout layout_sex;

	private final int requestCode_change = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stays null when the extra is absent; in that case the title, the view filling and the
		// head click handler are all skipped.
		userInfo = (KYUserInfo) getIntent().getSerializableExtra("userInfo");
		findView();
		if (userInfo != null) {
			setTopTitle(getString(R.string.PersonDetailActivity_title)
					+ userInfo.getNickname());
			initView();
			iv_head.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					startActivity(new Intent(MemberDetailActivity.this,
							UserHomepage.class).putExtra("uid",
							userInfo.getUid()));
				}
			});
		}
	}

	private void initView() {
		KYUtils.loadImage(MemberDetailActivity.this, userInfo.getHeadImg(),
				iv_head);// 头像照片
		// Name and job are joined with a dot; e.g. nickname X with job Cook shows as "X.Cook".
		tv_name.setText(userInfo.getNickname() + "." + userInfo.getJob());// 姓名
		tv_inviteSum.setText(getString(R.string.PersonDetailActivity_item3)
				+ userInfo.getSellCnt()
				+ getString(R.string.PersonDetailActivity_item4));// 销售条数
		tv_phone.setText(userInfo.getPhone());// 手机号
		tv_sex.setText(userInfo.getSex());
		// Age is turned into text so setText shows the number rather than looking it up as a
		// resource id; the same text fills two views.
		tv_age.setText(userInfo.getAge() + "");
		tv_ageText.setText(userInfo.getAge() + "");
		tv_job.setText(userInfo.getJob());
		// Any sex value other than the male string gets the female icon and background.
		if (userInfo.getSex().equals(getString(R.string.male))) {
			try {
				iv_sex.setImageBitmap(ImageUtil.readDrawableBitmap(
						getApplicationContext(), R.drawable.sign_male));
				layout_sex.setBackgroundResource(R.drawable.bg_male);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		} else {
			try {
				iv_sex.setImageBitmap(ImageUtil.readDrawableBitmap(
						getApplicationContext(), R.drawable.sign_female));
				layout_sex.setBackgroundResource(R.drawable.bg_female);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		// Stars are set only when level data exists; otherwise the five star views keep their
		// layout state.
		if (userInfo.getLevels() != null) {
			KYUtils.setRep2(userInfo.getLevels().getRep(), iv_star1, iv_star2,
					iv_star3, iv_star4, iv_star5, MemberDetailActivity.this);
		}
	}

	private void findView() {
		iv_head = (ImageView) findViewById(R.id.iv_head);
		iv_star1 = (ImageView) findViewById(R.id.iv_star1);
		iv_star2 = (ImageView) findViewById(R.id.iv_star2);
		iv_star3 = (ImageView) findViewById(R.id.iv_star3);
		iv_star4 = (ImageView) findViewById(R.id.iv_star4);
		iv_star5 = (ImageView) findViewById(R.id.iv_star5);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_inviteSum = (TextView) findViewById(R.id.tv_inviteSum);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_ageText = (TextView) findViewById(R.id.tv_ageText);
		tv_job = (TextView) findViewById(R.id.tv_job);
		layout_sex = (LinearLayout) findViewById(R.id.layout_sex);

	}

	/**
	 * Confirming sends the unbind request; cancelling only dismisses the dialog.
	 */
	public void unbundling(View view) {
		AlertDialog dialog = new AlertDialog.Builder(MemberDetailActivity.this)
				.setTitle(getString(R.string.tip))
				.setMessage(getString(R.string.PersonDetailActivity_tip2))
				.setPositiveButton(getString(R.string.sure),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								requestData();
							}
						})
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		dialog.show();
	}

	public void changeInfo(View view) {
		startActivityForResult(new Intent(MemberDetailActivity.this,
				EditMemberInfoActivity.class).putExtra("userInfo", userInfo),
				requestCode_change);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful edit closes this screen, and RESULT_OK is passed on; a cancelled edit
		// keeps the current details on screen.
		if (requestCode == requestCode_change && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			MemberDetailActivity.this.finish();
		}
	}

	/**
	 * Shows the progress dialog before sending; bindData later posts message 5 to kyHandler for
	 * it, whatever the result.
	 */
	private void requestData() {
		showProgressDialog();
		NetWorkTask timeLineTask = new NetWorkTask();
		// Parameters for request 260: this activity, the current user's uid, the member's uid, the
		// shop id and kyHandler.
		Object[] params = { MemberDetailActivity.this, 260,
				pref.getUserUid(), userInfo.getUid(), pref.getShopId(),
				kyHandler };
		if (!(timeLineTask instanceof AsyncTask)) {
			timeLineTask.execute(params);
		} else {
			NBSAsyncTaskInstrumentation.execute((AsyncTask) timeLineTask, params);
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
		View v = inflater.inflate(R.layout.activity_member_detail, null);
		return v;
	}

	@Override
	public void bindData(int requestCode, Object result) {
		// Only a true Boolean result counts as a successful unbind.
		if (requestCode == 260
				&& result instanceof Boolean && (Boolean) result) {
			// A false, null or non-Boolean result leaves the screen open with no message; only the
			// progress dialog is closed below.
			KYUtils.showToast(this, R.string.PersonDetailActivity_tip1);
			setResult(RESULT_OK);
			finish();
		}
		// 关闭进度对话框
		kyHandler.sendEmptyMessage(5);

	}
}
