/*
 * Hosts MessageFrame in its own activity and publishes itself in the static
 * KYUtils.charlistActivity for as long as the activity is alive.
 */
package com.miterel.ui.information;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.miterel.R;
import com.miterel.base.KYUtils;
import com.miterel.ui.page.MessageFrame;

/**
 * 消息列表界面（从通知或其他页面打开）：单独显示消息页 MessageFrame。
 * 打开期间 KYUtils.charlistActivity 指向它，通知就不再重复打开。
 */
public class ChatList extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		KYUtils.charlistActivity = this;
		// Skipped on recreation, because the fragment manager already restores the MessageFrame.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.layout_chatlist, new MessageFrame()).commit();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only if the field still points at this instance, so a newer ChatList opened in
		// the meantime keeps its registration.
		if (KYUtils.charlistActivity == this) {
			KYUtils.charlistActivity = null;
		}
	}
}
