/*
 * Shows one shop member's profile, taken from the userInfo extra, and offers three actions.
 * Tapping the head image opens UserHomepage for that member. changeInfo opens
 * EditMemberInfoActivity with the same record, and when that returns RESULT_OK this screen also
 * returns RESULT_OK and closes. unbundling asks for confirmation and then sends NetWorkTask tag
 * 260, whose reply bindData handles.
 */
package com.miterel.ui.shop.member;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.miterel.util.ImageUtil;
import com.miterel.util.NetWorkTask;

/**
 * <b>功能描述 ：</b> 员工/店主资料Activity
 */
public class MemberDetailActivity extends KYMenuActivity {
	private KYUserInfo userInfo;
	/**
	 * Matched in onActivityResult so that an OK edit result is passed on to this screen's caller.
	 */
	private final int requestCode_change = 100;
	
	private ImageView iv_head, iv_sex, iv_star1, iv_star2, iv_star3, iv_star4, iv_star5;
	private TextView tv_name, tv_inviteSum, tv_phone, tv_sex, tv_age, tv_job, tv_ageText;
	private LinearLayout layout_sex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		userInfo = (KYUserInfo) getIntent().getSerializableExtra("userInfo");
		
		findView();
		
		// Without a record, the title, the fields and the head-image click all stay unset.
		if (userInfo != null) {
			setTopTitle(getString(R.string.PersonDetailActivity_title) + userInfo.getNickname());
			initView();
			
			iv_head.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(MemberDetailActivity.this, UserHomepage.class).putExtra("uid", userInfo.getUid()));
				}
			});
		}
	}
	
	private void initView() {
		KYUtils.loadImage(this, userInfo.getHeadImg(), iv_head);
		// Example: nickname "Ann" and job "Chef" show as "Ann.Chef".
		tv_name.setText(userInfo.getNickname() + "." + userInfo.getJob());
		// The sales count sits between two string resources.
		tv_inviteSum.setText(getString(R.string.PersonDetailActivity_item3) + userInfo.getSellCnt() + getString(R.string.PersonDetailActivity_item4));
		tv_phone.setText(userInfo.getPhone());
		tv_sex.setText(userInfo.getSex());
		// Concatenating with an empty string turns the age into text; the same value fills two
		// views.
		tv_age.setText(userInfo.getAge() + "");
		tv_ageText.setText(userInfo.getAge() + "");
		tv_job.setText(userInfo.getJob());
		
		// Any value other than the male string, including an empty one, gets the female icon and
		// background.
		if (userInfo.getSex().equals(getString(R.string.male))) {
			// On OutOfMemoryError the icon and background are left as they were.
			try {
				iv_sex.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.sign_male));
				layout_sex.setBackgroundResource(R.drawable.bg_male);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			
		} else {
			try {
				iv_sex.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.sign_female));
				layout_sex.setBackgroundResource(R.drawable.bg_female);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		
		// Stars are set only when levels exist; otherwise they keep their layout state.
		if (userInfo.getLevels() != null) {
			KYUtils.setRep2(userInfo.getLevels().getRep(), iv_star1, iv_star2, iv_star3, iv_star4, iv_star5, this);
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
	 * 脱离小店
	 * @param view
	 */
	public void unbundling(View view) {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.tip)).setMessage(getString(R.string.PersonDetailActivity_tip2)).setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button sends the request; cancel just closes the dialog.
				requestData();
			}
		}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		
		dialog.show();
	}
	
	/**
	 * 完善资料点击 
	 * @param view 
	 */
	public void changeInfo(View view) {
		// EditMemberInfoActivity seeds its fields from this same record.
		startActivityForResult(new Intent(this, EditMemberInfoActivity.class).putExtra("userInfo", userInfo), requestCode_change);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == requestCode_change && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
	
	private void requestData() {
		showProgressDialog();
		
		// Tag 260 takes the current user's uid, the member's uid and the shop id, in that order.
		new NetWorkTask().execute(this,
				260,
				pref.getUserUid(), //uid1 
				userInfo.getUid(), //目标user id
				pref.getShopId() //店铺id
				, kyHandler);
	}
	
	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_member_detail, null);
	}
	
	@Override
	public void bindData(int tag, Object object) {
		// A true Boolean reply shows the tip and closes with RESULT_OK.
		if (tag == 260 && object instanceof Boolean && (Boolean) object) {
			KYUtils.showToast(this, R.string.PersonDetailActivity_tip1);
			setResult(RESULT_OK);
			finish();
		}
		// Sent after every reply, whatever the tag or outcome, including after finish().
		kyHandler.sendEmptyMessage(5);
	}
}
