/*
 * Offers two ways to add a shop staff member: sharing an invitation that carries the shop's invite
 * code, or opening the phone-contact add screen. onCreate builds the share text once from the
 * static invite code and shop name in MineFrame, and the SMS handler and both WeChat share
 * handlers reuse it. clickType1 shows the share panel, and clickEmpty or either WeChat share hides
 * it again. When the phone-contact screen returns RESULT_OK, this screen passes RESULT_OK to its
 * own caller and closes.
 */
package com.miterel.ui.shop.member;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.ui.page.MineFrame;
import com.miterel.wxapi.SendToWXActivity;

/**
 * <b>功能描述 ：</b> 添加店铺员工分享界面
 */
public class AddMemberTypeActivity extends KYMenuActivity {
	private LinearLayout layout_share;		//分享布局
	private TextView tv_share1, tv_share2, tv_share3, tv_inviteCode;
	/**
	 * Matched in onActivityResult; only an OK result under this code closes the screen.
	 */
	private final int requestCode_add = 100;		// 跳转到添加店员界面请求码
	/**
	 * shareUrl goes to the WeChat screen as its link, downloadUrl is appended only to the SMS
	 * text, and shareContent is used by all three share paths.
	 */
	private String shareUrl, downloadUrl, shareContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.AddPersonTypeActivity_title);
		hideNextBtn();
		
		findView();
		
		shareUrl = "http://www.share.example";
		downloadUrl = "http://www.share.example/downland.html";
		// Built once here, so a later change to MineFrame's invite code or shop name is not
		// reflected in the share text while this screen stays open.
		shareContent = "我在【快约】APP上开了店，店铺邀请码为:" + MineFrame.shopInviteCode + "，邀请志同道合的你注册快约加入我的团队。【" + MineFrame.shopName + "】";
		tv_inviteCode.setText(getString(R.string.AddPersonTypeActivity_tip1) + MineFrame.shopInviteCode);
	}
	
	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_add_member_type, null);
	}
	
	private void findView() {
		layout_share = (LinearLayout) findViewById(R.id.layout_share);
		tv_share1 = (TextView) findViewById(R.id.tv_share1);
		tv_share2 = (TextView) findViewById(R.id.tv_share2);
		tv_share3 = (TextView) findViewById(R.id.tv_share3);
		tv_inviteCode = (TextView) findViewById(R.id.tv_inviteCode);
		
		Drawable share1 = getResources().getDrawable(R.drawable.ic_share_sysmsg);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size first; each icon is placed above its text.
		share1.setBounds(0, 0, share1.getMinimumWidth(), share1.getMinimumHeight());
		tv_share1.setCompoundDrawables(null, share1, null, null);
		
		Drawable share2 = getResources().getDrawable(R.drawable.ic_share_weixin_f);
		share2.setBounds(0, 0, share2.getMinimumWidth(), share2.getMinimumHeight());
		tv_share2.setCompoundDrawables(null, share2, null, null);
		
		Drawable share3 = getResources().getDrawable(R.drawable.ic_share_weixin_q);
		share3.setBounds(0, 0, share3.getMinimumWidth(), share3.getMinimumHeight());
		tv_share3.setCompoundDrawables(null, share3, null, null);
	}
	
	/**
	 * 点击邀请朋友处理加入 
	 * @param view 
	 */
	public void clickType1(View view) {
		layout_share.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 点击手机好友加入
	 * @param view 
	 */
	public void clickType2(View view) {
		startActivityForResult(new Intent(this, AddMemberPhoneActivity.class), requestCode_add);
	}
	
	/**
	 * 点击空白处隐藏分享布局
	 * @param view
	 */
	public void clickEmpty(View view) {
		layout_share.setVisibility(View.GONE);
	}
	
	/**
	 * 打开系统短信应用,发送短信 
	 * @param body 短信内容 
	 */
	private void sendSMS(String body){
		// An smsto: URI with no number opens the composer without a recipient, and the message
		// text travels in the sms_body extra.
		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", body);
		startActivity(intent);
	}
	
	/**
	 * 系统短信分享
	 * @param view 
	 */
	public void shareMsg(View view) {
		// The link follows the text with no separator; unlike the WeChat handlers, this one leaves
		// the share panel visible.
		sendSMS(shareContent + downloadUrl);
	}
	
	/**
	 * 微信分享 - 微信好友
	 * @param view 
	 */
	public void shareFriend(View view) {
		layout_share.setVisibility(View.GONE);
		startActivity(new Intent(this, SendToWXActivity.class).putExtra("url", shareUrl).putExtra("message", shareContent));
	}
	
	/**
	 * 微信分享 - 微信朋友圈
	 * @param view 
	 */
	public void shareCircle(View view) {
		layout_share.setVisibility(View.GONE);
		// Identical to shareFriend except for the friend=true extra, the only value that separates
		// the two WeChat targets on this side.
		startActivity(new Intent(this, SendToWXActivity.class).putExtra("url", shareUrl).putExtra("message", shareContent).putExtra("friend", true));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == requestCode_add && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {}

}
