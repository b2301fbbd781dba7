/*
 * Invite screens keep the KYMenuActivity layout but hide the floating invite notice after every
 * resume.
 */
package com.miterel.base;

import android.view.View;

/**
 * 邀约相关界面的基类：与KYMenuActivity相同，只是本身就在处理邀约，不再显示悬浮的邀约提醒
 */
public abstract class InvitePage extends KYMenuActivity {

	@Override
	protected void onResume() {
		super.onResume();
		findViewById(com.miterel.R.id.linear_invite).setVisibility(View.GONE);
	}
}
