/*
 * Asks a user to share one of their selling skills, passed as the "kySellingSkill" extra, to
 * WeChat friends, WeChat moments or Weibo. initView builds the share text, a link carrying the
 * skill id, and a thumbnail; onClick marks this screen as the share source on MainActivity and
 * starts the matching share activity. Success arrives as a WHAT_SHARE_SUCCESS message on the
 * static handler, which swaps the visible panels and, when ActivityPage.isNeedSubmit is set,
 * reports the share to the server. Leaving before success while that flag is set asks for
 * confirmation and reports the close.
 */
package com.miterel.ui.skill;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYRoundImageView;
import com.miterel.mode.KYImage;
import com.miterel.mode.KYSellingSkill;
import com.miterel.ui.ActivityPage;
import com.miterel.ui.ShareToSinaActivity;
import com.miterel.ui.page.MainActivity;
import com.miterel.util.ImageUtil;
import com.miterel.util.NetWorkTask;
import com.miterel.wxapi.SendToWXActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 新手，提示分享技能
 */
public class TipShareSkillActivity extends KYMenuActivity implements View.OnClickListener {

	/**
	 * These stay empty when pref is null, because only the pref branch of initView fills them.
	 */
	private String shareContent = "";
	private String shareUrl = "";
	private String share_img = "";
	private String headimg = "";
	private int skid = 0;
	/** 是否分享成功 */
	private boolean isShareSuccess = false;

	private KYRoundImageView iv_head;
	private TextView tv_name;
	private TextView tv_skill;
	private TextView tv_desc;
	private TextView tv_price;
	/** 微信好友 */
	private TextView tv_share1;
	/** 朋友圈 */
	private TextView tv_share2;
	/** 微博 */
	private TextView tv_share3;

	private LinearLayout layout_tipShare;
	private LinearLayout layout_shareSuccess;
	private Button btn_myInviteList;

	private KYSellingSkill kySellingSkill;
	
	public static final int WHAT_SHARE_SUCCESS = 1001;
	/**
	 * Public and static so it can be reached without a reference to the activity. Each onCreate
	 * replaces it with a handler bound to the newest instance.
	 */
	public static Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.TipShareSkillActivity_title);

		findView();

		kySellingSkill = (KYSellingSkill) getIntent().getSerializableExtra("kySellingSkill");
		// Without the extra, all share fields keep their empty defaults and skid stays 0.
		if (kySellingSkill != null) {
			initView();
		}

		tv_share1.setOnClickListener(this);
		tv_share2.setOnClickListener(this);
		tv_share3.setOnClickListener(this);
		btn_myInviteList.setOnClickListener(this);
		
		handler = new Handler() {
        	@Override
        	public void handleMessage(Message msg) {
        		super.handleMessage(msg);
        		if (msg.what==WHAT_SHARE_SUCCESS) {
        			shareSuccess();
				}
        	}
        };
	}

	private void initView() {
		if (pref != null) {
			tv_name.setText(pref.getNick());
			// The default avatar is shown first, then loadImage is asked to replace it with the
			// user's head image.
			iv_head.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_default));
			headimg = pref.getHeadimg();
			KYUtils.loadImage(this, headimg, iv_head);
			shareContent = getString(R.string.skillDetail_shareTip3) + kySellingSkill.getSkillName()
					+ getString(R.string.skillDetail_shareTip4);
			shareUrl = "http://www.app.example/weixin/saleSkillDetail.html?skid=" + kySellingSkill.getSkid();
		}

		skid = kySellingSkill.getSkid();
		tv_skill.setText(getString(R.string.TipShareSkillActivity_tip3) + kySellingSkill.getSkillName());
		tv_desc.setText(getString(R.string.TipShareSkillActivity_tip4) + kySellingSkill.getDesc());
		if (kySellingSkill.getPrice() != null) {
			tv_price.setText("￥" + kySellingSkill.getPrice().getUnit()
					+ KYUtils.getPriceType(this, kySellingSkill.getPrice().getType()));
		}
		List<KYImage> works = kySellingSkill.getWorks();
		// Only the first work is used. With no works, share_img stays empty and the WeChat options
		// fall back to headimg.
		if (works != null && works.size() != 0 && works.get(0) != null) {
			share_img = works.get(0).getS();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == tv_share1) {
			MainActivity.whichShare = MainActivity.WHICH_SHARE_TipShareSkillActivity;
			// Both WeChat options fall back to the avatar; the Weibo option sends no image and
			// puts the link in the text instead.
			if (share_img.equals("")) {
				share_img = headimg;
			}
			startActivity(new Intent(this, SendToWXActivity.class).putExtra("url", shareUrl)
					.putExtra("message", shareContent).putExtra("share_img", share_img));
		} else if (v == tv_share2) {
			MainActivity.whichShare = MainActivity.WHICH_SHARE_TipShareSkillActivity;
			if (share_img.equals("")) {
				share_img = headimg;
			}
			// Same extras as the first option apart from "friend" set to true.
			startActivity(new Intent(this, SendToWXActivity.class).putExtra("url", shareUrl)
					.putExtra("message", shareContent).putExtra("friend", true).putExtra("share_img", share_img));
		} else if (v == tv_share3) {
			MainActivity.whichShare = MainActivity.WHICH_SHARE_TipShareSkillActivity;
			startActivity(new Intent(this, ShareToSinaActivity.class)
					.putExtra("shareContent", shareContent + shareUrl));
		} else if (v == btn_myInviteList) {
			finish();
		}
	}

	private void shareSuccess() {
		isShareSuccess = true;
		// The panels switch regardless; the analytics event and server report happen only when the
		// flag is set.
		if (ActivityPage.isNeedSubmit) {
			MobclickAgent.onEvent(this, "RPShareSkillSuccess");
			requestData();
		}
		layout_tipShare.setVisibility(View.GONE);
		layout_shareSuccess.setVisibility(View.VISIBLE);
		btn_myInviteList.setVisibility(View.VISIBLE);
	}

	private void findView() {
		iv_head = (KYRoundImageView) findViewById(R.id.iv_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_skill = (TextView) findViewById(R.id.tv_skill);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_share1 = (TextView) findViewById(R.id.tv_share1);
		tv_share2 = (TextView) findViewById(R.id.tv_share2);
		tv_share3 = (TextView) findViewById(R.id.tv_share3);
		layout_tipShare = (LinearLayout) findViewById(R.id.layout_tipShare);
		layout_shareSuccess = (LinearLayout) findViewById(R.id.layout_shareSuccess);
		btn_myInviteList = (Button) findViewById(R.id.btn_myInviteList);
	}

	public void showIsBackDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.TipShareSkillActivity_Dialog_title)
				.setMessage(R.string.TipShareSkillActivity_Dialog_content)
				.setPositiveButton(R.string.TipShareSkillActivity_Dialog_left, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MobclickAgent.onEvent(TipShareSkillActivity.this, "RPCloseShare");
						requestDataClick("RPCloseShare");// 提交数据
						finish();
					}
				}).setNegativeButton(R.string.TipShareSkillActivity_Dialog_right, null).create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through back(), which may open the dialog. The method returns false
		// for every key and never calls super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return false;
	}

	@Override
	protected void back() {
		// Confirmation is needed only before a successful share, and only while submission is
		// required.
		if (!isShareSuccess && ActivityPage.isNeedSubmit) {
			showIsBackDialog();
		} else {
			finish();
		}
	}

	@Override
	protected void next() {

	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_tip_shareskill, null);
	}

	/**
	 * 分享技能
	 */
	private void requestData() {
		String what = "saleSkill";
		// Request 237 carries uid, the "saleSkill" tag and skid, with kyHandler passed in; request
		// 238 below passes no handler.
		new NetWorkTask().execute(this, 237, pref.getUserUid(), what, skid, kyHandler);
	}

	/**
	 * 点击提交
	 * 
	 * @param act
	 *            RPCloseShare
	 */
	private void requestDataClick(String act) {
		new NetWorkTask().execute(this, 238, pref.getUserUid(), act);
	}
}
