/*
 * Shows one invitation fetched by id, with the invitee's profile, event details and a status
 * label, plus three tabs that switch between the invitation card and an empty placeholder.
 * onCreate binds the views, reads invitId and calls getInvitInfo, which sends request 37. bindData
 * receives the KYInvitation, fills the views through initView and only then attaches click
 * listeners, so nothing is clickable until data arrives. A RESULT_OK return from the detail screen
 * refetches, and any return from the web page hides the action bar. When ActivityPage.isNeedSubmit
 * is set and the web page has not been opened, back asks for confirmation, then logs and reports
 * the close through request 238.
 */
package com.miterel.ui.invite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYEvt;
import com.miterel.mode.KYInvitation;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.ActivityPage;
import com.miterel.ui.MyWebView;
import com.miterel.ui.chat.ChatActivity;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.util.NetWorkTask;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MyInviteForRPActivity extends KYMenuActivity implements View.OnClickListener{
	private TextView tv_tab1, tv_tab2, tv_tab3, tv_state, tv_level, tv_skill, tv_price, tv_levelpass,tv_time, tv_name, tv_age, tv_distance, tv_createTime;
	private ImageView iv_head, iv_chat, iv_gender, iv_emptyTip;
	private LinearLayout layout_gender, layout_action,layout_look ;
	private RelativeLayout layout_invite;
	private LinearLayout layout_emptyTip;
	
	private KYInvitation invitation;
	private KYUserInfo userInfo;
	private int invitId;
	/**
	 * Request codes that let onActivityResult tell whether the detail screen or the web page
	 * returned.
	 */
	private final int requestCode_inviteDetail = 200, requestCode_tipSaleSkill = 201;
	/**
	 * Once set it is never cleared, so back() then closes without the confirmation dialog.
	 */
	private boolean isGoTipSaleSkill = false; //是否去了提升销售技巧

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTopTitle(R.string.MyInviteForRPActivity_title);
		findView(); //findView要先于getInvitInfo，数据返回后initView会用到这些控件
		// Defaults to 0 when absent; initView later overwrites it with the id inside the fetched
		// invitation.
		invitId = getIntent().getIntExtra("invitId", 0);
		getInvitInfo();
	}
	private void initView() {
		invitId = invitation.getInvitId();
		userInfo = invitation.getInvitee();
		
		// Without an invitee nothing is filled in, including the status and level views.
		if (userInfo != null) {
			tv_name.setText(userInfo.getNickname());
			tv_age.setText(userInfo.getAge() + "");
			// Any sex value other than the male string gets the female styling.
			if (userInfo.getSex().equals(getString(R.string.male))) {
				layout_gender.setBackgroundResource(R.drawable.bg_male);
				iv_gender.setImageResource(R.drawable.sign_male);
			} else {
				layout_gender.setBackgroundResource(R.drawable.bg_female);
				iv_gender.setImageResource(R.drawable.sign_female);
			}
			double dist = userInfo.getDist();
			// Formats to one decimal place, for example 3.456 gives "3.5km"; the decimal separator
			// follows the default locale.
			tv_distance.setText(String.format("%.1f", dist) + "km");
			
			KYEvt evt = invitation.getEvt();
			if (evt!=null) {
				tv_time.setText(KYUtils.parseToTime(evt.getTime(),evt.getTimeAll()));
				List<String> skill = evt.getTodo();
				// List.toString gives "[a, b]", and dropping the first and last characters leaves
				// "a, b". A null or empty list leaves tv_skill as laid out.
				if(skill !=null &&skill.size()!=0)
					tv_skill.setText(skill.toString().substring(1, skill.toString().length()-1));
				tv_price.setText(evt.getAmount() + "");
			}
			
			tv_createTime.setText(KYUtils.parseToMyTime(invitation.getCreateTime(), true));
			KYUtils.loadImage(this, userInfo.getHeadImg(), iv_head);
			tv_state.setTextColor(getResources().getColor(R.color.gray6));
			layout_center.setBackgroundColor(getResources().getColor(R.color.white));
			
			initStatusForRoleA();
			if (userInfo.getLevels()!=null) {
				int level = userInfo.getLevels().getAuth();
				tv_level.setVisibility(View.VISIBLE);
				KYUtils.setAuthOfList(level, tv_level);
			}
			else {
				tv_level.setVisibility(View.GONE);
			}
		}
	}
	//根据邀约状态显示状态文字（待付款、待确认、待支付等等）,即显示左上角状态
	private void initStatusForRoleA() {
		tv_state.setVisibility(View.VISIBLE);
		// Statuses 21, 22, 32 and 33 each map to one label, 31 picks one of two labels by getBFin,
		// and any other status hides the label.
		switch (invitation.getStatus()) {
		case 21:
			tv_state.setText(getString(R.string.inviteStatus_21_1));
			break;
		case 22:
			tv_state.setText(getString(R.string.inviteStatus_22_1));
			break;
		case 31:
			if (invitation.getBFin()){
				tv_state.setText(getString(R.string.inviteStatus_31_3));
			}
			else {
				tv_state.setText(getString(R.string.inviteStatus_31_1));
			}
			break;
		case 32:
			tv_state.setText(getString(R.string.inviteStatus_32_1));
			break;
		case 33:
			tv_state.setText(getString(R.string.inviteStatus_33_1));
			break;
		default:
			tv_state.setVisibility(View.GONE);
			break;
		}
	}
	//获取邀约的响应数据
	public void getInvitInfo() {
		// bindData closes the progress dialog by sending message 5 to kyHandler, whatever the
		// reply.
		showProgressDialog();
		// Request 37 carries the user uid and invitId; the reply arrives in bindData under the
		// same tag.
		new NetWorkTask().execute(this, Integer.valueOf(37), Integer.valueOf(pref.getUserUid()), 
				Integer.valueOf(invitId), kyHandler);
	}
	@Override
	public void onClick(View v) {
		// Tab 1 shows the invitation card and action bar, while tabs 2 and 3 both show the empty
		// placeholder instead. The tapped tab gets the main color and the others gray.
		if (v == tv_tab1) {
			tv_tab1.setTextColor(getResources().getColor(R.color.color_main));
			tv_tab2.setTextColor(getResources().getColor(R.color.gray3));
			tv_tab3.setTextColor(getResources().getColor(R.color.gray3));
			
			layout_emptyTip.setVisibility(View.GONE);
			layout_invite.setVisibility(View.VISIBLE);
			layout_action.setVisibility(View.VISIBLE);
		} else if (v == tv_tab2) {
			tv_tab1.setTextColor(getResources().getColor(R.color.gray3));
			tv_tab2.setTextColor(getResources().getColor(R.color.color_main));
			tv_tab3.setTextColor(getResources().getColor(R.color.gray3));
			
			layout_emptyTip.setVisibility(View.VISIBLE);
			layout_invite.setVisibility(View.GONE);
			layout_action.setVisibility(View.GONE);
		} else if (v == tv_tab3) {
			tv_tab1.setTextColor(getResources().getColor(R.color.gray3));
			tv_tab2.setTextColor(getResources().getColor(R.color.gray3));
			tv_tab3.setTextColor(getResources().getColor(R.color.color_main));
			
			layout_emptyTip.setVisibility(View.VISIBLE);
			layout_invite.setVisibility(View.GONE);
			layout_action.setVisibility(View.GONE);
		} else if (v == layout_invite) {
			Intent intent = new Intent(this, InviteDetailActivity.class);
			intent.putExtra("invitId", invitId);
			startActivityForResult(intent,requestCode_inviteDetail);
		} else if (v== iv_head && userInfo != null) {
			startActivity(new Intent(this, UserHomepage.class).putExtra("uid", userInfo.getUid()));
		} else if (v== iv_chat) { //聊天
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("userinfo", userInfo);
			startActivity(intent);
		} else if (v== layout_look) { //去看提升销售技巧
			// Set before leaving so back() no longer prompts. With isNeedSubmit set, the event is
			// logged and finish() is called, and the web page is still started afterwards.
			isGoTipSaleSkill = true;
			if (ActivityPage.isNeedSubmit) {
				MobclickAgent.onEvent(this, "RPIntoTipSaleSkill");
				finish();
			}
			startActivityForResult(new Intent(this, MyWebView.class).putExtra("url", "http://www.app.example/weixin/paySuccess.html").putExtra("isFromPay", true), requestCode_tipSaleSkill);
		}
	}
	/**
	 * Called from bindData after each successful fetch; setting a listener again replaces the
	 * previous one, so repeats do not stack.
	 */
	private void addListener() {
		tv_tab1.setOnClickListener(this);
		tv_tab2.setOnClickListener(this);
		tv_tab3.setOnClickListener(this);
		layout_invite.setOnClickListener(this);
		iv_head.setOnClickListener(this);
		iv_chat.setOnClickListener(this);
		layout_look.setOnClickListener(this);
	}
	private void findView() {
		tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
		tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
		tv_tab3 = (TextView) findViewById(R.id.tv_tab3);
		layout_invite = (RelativeLayout)findViewById(R.id.layout_invite);
		
		tv_state = (TextView) findViewById(R.id.tv_state);
		
		tv_level = (TextView) findViewById(R.id.tv_level);
		tv_skill = (TextView) findViewById(R.id.tv_skill);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_levelpass = (TextView) findViewById(R.id.tv_levelpass);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_createTime = (TextView) findViewById(R.id.tv_createTime);
		
		iv_head = (ImageView) findViewById(R.id.iv_head);
		iv_gender = (ImageView) findViewById(R.id.iv_gender);
		iv_chat = (ImageView) findViewById(R.id.iv_chat);
		iv_emptyTip = (ImageView) findViewById(R.id.iv_emptyTip);
		layout_gender = (LinearLayout) findViewById(R.id.layout_gender);
		layout_action = (LinearLayout)findViewById(R.id.layout_action);
		layout_look = (LinearLayout)findViewById(R.id.layout_look);
		layout_emptyTip = (LinearLayout) findViewById(R.id.layout_emptyTip);
	}
	/**
	 * The positive button logs RPCloseMyInvite through MobclickAgent and through requestDataClick,
	 * then closes; the negative button only dismisses.
	 */
	public void showIsBackDialog() {
		new AlertDialog.Builder(this)
		.setTitle(R.string.MyInviteForRPActivity_Dialog_title)
		.setMessage(R.string.MyInviteForRPActivity_Dialog_content)
		.setPositiveButton(R.string.MyInviteForRPActivity_Dialog_left, 
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MobclickAgent.onEvent(MyInviteForRPActivity.this, "RPCloseMyInvite");
						requestDataClick("RPCloseMyInvite");
						finish();
					}
				})
		.setNegativeButton(R.string.MyInviteForRPActivity_Dialog_right, null).create().show();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through back(), so the same confirmation rule applies.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			back();
		}
		return false;
	}
	
	//后退键
	@Override
	protected void back() {
		// The dialog appears only when isNeedSubmit is set and the web page has not been opened.
		if(!isGoTipSaleSkill && ActivityPage.isNeedSubmit){
			showIsBackDialog();
		}else{
			finish();
		}
	}

	@Override
	protected void next() {
		
	}
	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_myinvite_forrp, null);
	}
	/**************************************************************/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// The detail screen triggers a refetch only on RESULT_OK, while the web page hides the
		// action bar on any result code.
		if (requestCode==requestCode_inviteDetail) {
			if (resultCode==RESULT_OK) {
				getInvitInfo();
			}
		}
		else if (requestCode==requestCode_tipSaleSkill) {
			layout_action.setVisibility(View.GONE);
		}
	}

	/**************************************************************/
	private void requestDataClick(String act) {
		// Request 238 carries the user uid and the action name. bindData has no branch for its
		// tag, so its reply only sends the dialog-close message.
		new NetWorkTask().execute(this, Integer.valueOf(238), Integer.valueOf(pref.getUserUid()), act);
	}
	@Override
	public void bindData(int tag, Object object){
		if (tag == 37) {
			// A null or other-type reply leaves the screen unfilled and without listeners, but the
			// progress dialog is still closed below.
			if (object != null && object instanceof KYInvitation){
				invitation = (KYInvitation) object;
				if (invitation != null) {
					initView();
					addListener();
				}
			}
		}
		//关闭进度对话框
		kyHandler.sendEmptyMessage(5);
	}
}
