/*
 * Screen that fetches the user's invite code when created and offers three buttons: one shares the
 * code through SendToWXActivity, the other two open other screens. onCreate starts a network task
 * with tag 73 while a progress dialog shows. bindData takes the reply, stores the code for
 * sharing, shows it in the content text and then sends message 5 to kyHandler.
 */
package com.miterel.ui.vault;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.ui.from.menu.PersonalHomepage;
import com.miterel.ui.get.PostGetSkill;
import com.miterel.util.NetWorkTask;
import com.miterel.wxapi.SendToWXActivity;

/**
 *赚钱
 * 
 */
public class MakeMoneyActivity extends KYMenuActivity implements View.OnClickListener {
	
	//邀请码
	private String inviteCodeStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.makeMoney_title);
		hideNextBtn();
		findView();
		addListener();
		requestGetInvitCode();
	}
	
	/**
	 * 请求得到邀请码
	 */
	private void requestGetInvitCode() {
		showProgressDialog();
		// The same tag 73 is matched in bindData, and the user uid is passed to the task.
		new NetWorkTask().execute(this, 73, pref.getUserUid(), kyHandler);
	}
	
	//分享
	private Button btn_share;
	//去领取
	private Button btn_get;
	//完善个人资料
	private Button btn_prefect;
	
	//内容文本
	private TextView tv_content1;
	
	/**
	 * 找到控件
	 */
	private void findView(){
		btn_share=(Button) findViewById(R.id.btn_share);
		btn_get=(Button) findViewById(R.id.btn_get);
		btn_prefect=(Button) findViewById(R.id.btn_prefect);
		tv_content1=(TextView) findViewById(R.id.tv_content1);
	}
	
	/**
	 * 添加监听器
	 */
	private void addListener(){
		btn_share.setOnClickListener(this);
		btn_get.setOnClickListener(this);
		btn_prefect.setOnClickListener(this);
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
		return inflater.inflate(R.layout.activity_make_money,null);
	}

	@Override
	public void onClick(View v) {
		if(v==btn_share){
			// Until the code arrives inviteCodeStr is empty, so the shared text then has nothing
			// between the two tip strings.
			String shareContent=getString(R.string.Dialog_shareInvitCode_tip21)+inviteCodeStr+getString(R.string.Dialog_shareInvitCode_tip22)+getString(R.string.kuaiyueApkUrl);
			
			startActivity(new Intent(this,SendToWXActivity.class).putExtra("message", shareContent));
			
		}else if(v==btn_get){
			// The forbidden flag is checked first; then the mask test blocks when bit 0x10 is set,
			// e.g. 0x13 & 0x10 = 16 blocks, 0x0F & 0x10 = 0 passes.
			if(KYUtils.forbidden){
				KYUtils.showToast(getApplicationContext(), R.string.level_forbidden);
			} else if((KYUtils.HEADIMGTAG & 0x10) == 16){
				KYUtils.showToast(getApplicationContext(), R.string.level_Insufficient);
			}else{
				startActivity(new Intent(this,PostGetSkill.class));
			}
		}else if(v==btn_prefect){
			// Same two checks as for btn_get, but this opens the personal homepage.
			if(KYUtils.forbidden){
				KYUtils.showToast(getApplicationContext(), R.string.level_forbidden);
			} else if((KYUtils.HEADIMGTAG & 0x10) == 16){
				KYUtils.showToast(getApplicationContext(), R.string.level_Insufficient);
			}else{
				startActivity(new Intent(this,PersonalHomepage.class));
			}
		}
	}

	
	@Override
	public void bindData(int tag, Object obj) {
		super.bindData(tag, obj);
		switch (tag) {
		case 73:
			// A non-string or empty reply leaves the earlier code and text unchanged.
			if (obj instanceof String && !obj.equals("")) {
				inviteCodeStr = (String) obj;
				if (!TextUtils.isEmpty(inviteCodeStr)) {
					// The code, passed through KYUtils.changeTextColorToRed, sits between two
					// string resources and the whole is parsed with Html.fromHtml.
					Spanned spanned = Html
							.fromHtml(getString(R.string.makeMoney_content1_1) + KYUtils.changeTextColorToRed(inviteCodeStr) + getString(R.string.makeMoney_content1_2));
					tv_content1.setText(spanned);
				}
			}
			// Sent for every tag-73 reply, even when no code was stored.
			kyHandler.sendEmptyMessage(5);
			break;
		}
	}
}
