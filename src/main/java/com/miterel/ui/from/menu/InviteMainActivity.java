/*
 * Hosts the InviteFrame fragment as the whole content of a standalone activity, with no layout of
 * its own.
 */
package com.miterel.ui.from.menu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.miterel.ui.page.InviteFrame;

/**
 * 邀约列表（单独页面）
 * 
 * The invitation lists of the main tab InviteFrame, opened outside the main screen, e.g. from an
 * auction whose deal is carried out as an invitation ("nofrommenu").
 */
public class InviteMainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager restores the earlier InviteFrame, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new InviteFrame()).commit();
		}
	}
}
