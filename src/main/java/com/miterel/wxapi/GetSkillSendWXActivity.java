/*
 * Shares to WeChat, choosing the fallback thumbnail from the extras: the demand image only when
 * isFromDemand is set and isLogo is not, otherwise the logo.
 */
package com.miterel.wxapi;

import android.content.Intent;

import com.miterel.R;

/**
 * 分享到微信（动态、需求、心愿、砍价、推荐给好友）：friend 为 true 时发给好友，否则发到朋友圈。
 * 缩略图取 imgUrl；没有时 isFromDemand 用需求分享图，其余（isLogo）用 LOGO
 */
public class GetSkillSendWXActivity extends SendToWXActivity {

	@Override
	protected void shareFromIntent(Intent intent) {
		boolean demandImage = intent.getBooleanExtra("isFromDemand", false) && !intent.getBooleanExtra("isLogo", false);
		// Here the friend extra is inverted: true sends to a chat session, and false or absent
		// sends to the timeline.
		share(intent.getStringExtra("url"), intent.getStringExtra("message"), intent.getStringExtra("desc"),
				intent.getStringExtra("imgUrl"), demandImage ? R.drawable.img_share_demand : R.drawable.logo,
				!intent.getBooleanExtra("friend", false));
	}
}
