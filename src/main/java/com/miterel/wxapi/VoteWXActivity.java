/*
 * Builds a vote page link from the eid, pid and stage extras, each 0 when absent, and shares it
 * with fixed strings and the logo.
 */
package com.miterel.wxapi;

import android.content.Intent;

import com.miterel.R;
import com.miterel.base.KYUtils;

/**
 * 比赛的微信分享：把参赛者（eid 比赛、pid 参赛者、stage 赛程）的投票页发给微信好友
 */
public class VoteWXActivity extends SendToWXActivity {

	@Override
	protected void shareFromIntent(Intent intent) {
		String url = KYUtils.ShareUrlPrefix + "/electionDetail?eid=" + intent.getIntExtra("eid", 0) + "&pid="
				+ intent.getIntExtra("pid", 0) + "&stage=" + intent.getIntExtra("stage", 0);
		// The last argument, false, always sends to a chat session and never to the timeline.
		share(url, getString(R.string.voteWX_title), getString(R.string.voteWX_desc), null, R.drawable.logo, false);
	}
}
