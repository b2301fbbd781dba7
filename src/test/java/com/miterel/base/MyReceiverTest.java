/*
 * Delivers a JPush notification-opened broadcast with an invite payload and checks which activity
 * starts next, depending on the flag passed to KYPreferences.setAppExit. openInvitePush sets that
 * flag, delivers the push, drains the main looper and returns the first started Intent. The @After
 * hook puts the flag back to false for the next test.
 */
package com.miterel.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.miterel.ui.LoadingActivity;
import com.miterel.ui.invite.InviteDetailActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 推送：点开邀约通知，主界面在时直接进邀约详情，不在时经加载页带上推送类型 */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

	@After
	public void mainScreenGone() {
		KYPreferences.getInstance(RuntimeEnvironment.getApplication()).setAppExit(false);
	}

	private Intent openInvitePush(boolean mainAlive) {
		Application app = RuntimeEnvironment.getApplication();
		KYPreferences.getInstance(app).setAppExit(mainAlive);
		JPushInterface.deliverPush(app, JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"intent\":3,\"invitId\":77,\"stage\":2}");
		// Without idling, work the receiver posted to the main looper would not have run, and
		// getNextStartedActivity could return null.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void anOpenedInvitePushOpensTheInvitation() {
		Intent next = openInvitePush(true);
		assertEquals(InviteDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(77, next.getIntExtra("invitId", 0));
	}

	@Test
	public void withoutTheMainScreenThePushGoesThroughLoading() {
		Intent next = openInvitePush(false);
		assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
		// The loading-page Intent carries a from_which_push marker plus the payload's own fields
		// copied from its JSON (intent 3, invitId 77).
		assertEquals(1, next.getIntExtra("from_which_push", 0));
		assertEquals(3, next.getIntExtra("intent", 0));
		assertEquals(77, next.getIntExtra("invitId", 0));
	}
}
