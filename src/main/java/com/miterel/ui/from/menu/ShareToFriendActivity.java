/*
 * Offers three share targets for an invitation message built in onCreate from a fixed share URL
 * and string resources. A tap on each item starts a share activity with those values. The first
 * two items open the same activity and differ only by an added friend flag, while the third passes
 * the message text and URL joined as one string.
 */
package com.miterel.ui.from.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.ui.ShareToSinaActivity;
import com.miterel.wxapi.GetSkillSendWXActivity;

public class ShareToFriendActivity extends KYMenuActivity implements View.OnClickListener{
	private String shareContent = "";
	private String title = "";
	private String desc = "";
	private String shareUrl = "";
	private TextView tv_item1,tv_item2,tv_item3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.ShareToFriend_title);
		tv_item1 = (TextView) findViewById(R.id.tv_item1);
		tv_item2 = (TextView) findViewById(R.id.tv_item2);
		tv_item3 = (TextView) findViewById(R.id.tv_item3);
		
		tv_item1.setOnClickListener(this);
		tv_item2.setOnClickListener(this);
		tv_item3.setOnClickListener(this);
		
		shareUrl = "http://www.share.example";
		shareContent = getString(R.string.inviteFriendShare_content);
		title = getString(R.string.inviteFriendShare_title);
		// desc and shareContent come from the same string resource, so the description matches the
		// message text.
		desc = getString(R.string.inviteFriendShare_content);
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
		return inflater.inflate(R.layout.activity_sharetofriend,null);
	}

	@Override
	public void onClick(View v) {
		// Compares view references rather than ids, which works because each listener target is
		// one of the three fields set in onCreate.
		if(v==tv_item1){//分享到朋友圈
			startActivity(new Intent(this,GetSkillSendWXActivity.class)
			.putExtra("url", shareUrl)
			.putExtra("message", title)
			.putExtra("desc", desc)
			.putExtra("isLogo", true));
		}else if(v==tv_item2){//分享给微信好友
			startActivity(new Intent(this,GetSkillSendWXActivity.class)
			.putExtra("url", shareUrl)
			.putExtra("message", title)
			.putExtra("desc", desc)
			.putExtra("isLogo", true)
			.putExtra("friend", true));
		}else if(v==tv_item3){//分享到微博
			// Here the URL is appended directly to the message text, with no separator.
			startActivity(new Intent(this,ShareToSinaActivity.class)
			.putExtra("shareContent", shareContent+shareUrl)
			.putExtra("isLogo", true));
		}
	}
}
