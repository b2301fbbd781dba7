/*
 * Follows two share targets on ShareToFriendActivity. Item 2 starts GetSkillSendWXActivity, which
 * sends a session-scene SendMessageToWX request through WXAPIFactory and finishes. Item 3 starts
 * ShareToSinaActivity with the invite text. In both tests the share is cancelled: the WeChat
 * callback WXEntryActivity shows the cancel toast and no reportShared is sent, while the Weibo
 * screen shows its tip2 toast and finishes.
 */
package com.miterel.ui.from.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.ui.ShareToSinaActivity;
import com.miterel.wxapi.GetSkillSendWXActivity;
import com.miterel.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 推荐给好友：分享到微信好友或微博；用户在微信、微博里取消时提示已取消，不算分享成功 */
@RunWith(RobolectricTestRunner.class)
public class ShareToFriendJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.user(7);
	}

	@Test
	public void aCancelledWeChatShareIsReportedAsCancelled() throws Exception {
		ShareToFriendActivity share = Robolectric.buildActivity(ShareToFriendActivity.class).setup().get();
		share.findViewById(R.id.tv_item2).performClick();
		Intent intent = shadowOf(share).getNextStartedActivity();
		assertEquals(GetSkillSendWXActivity.class.getName(), intent.getComponent().getClassName());

		// The count taken before building marks where this test's request lands in the recorded
		// list.
		int sent = WXAPIFactory.getSentRequests().size();
		GetSkillSendWXActivity wx = Robolectric.buildActivity(GetSkillSendWXActivity.class, intent).setup().get();
		// The screen sends its request during setup and finishes right away.
		assertTrue(wx.isFinishing());
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getSentRequests().get(sent);
		// A session scene means the share goes to a WeChat friend.
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals(share.getString(R.string.inviteFriendShare_title), req.message.title);

		// WeChat answers through the app's callback screen.
		Intent callback = shadowOf(wx).getNextStartedActivity();
		// The callback intent is the one wx started.
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, callback).setup().get();
		assertEquals(share.getString(R.string.wxEntry_shareCancel), ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isFinishing());
		// A cancelled share must not be reported to the server.
		assertTrue(backend.requests("reportShared").isEmpty());
	}

	@Test
	public void aCancelledWeiboSignInClosesTheShare() throws Exception {
		ShareToFriendActivity share = Robolectric.buildActivity(ShareToFriendActivity.class).setup().get();
		share.findViewById(R.id.tv_item3).performClick();
		Intent intent = shadowOf(share).getNextStartedActivity();
		// The invite content only has to lead the extra; more text may follow it.
		assertTrue(intent.getStringExtra("shareContent").startsWith(share.getString(R.string.inviteFriendShare_content)));
		ShareToSinaActivity sina = Robolectric.buildActivity(ShareToSinaActivity.class, intent).setup().get();
		// tip2 is the toast shown when the Weibo sign-in is cancelled, and the screen closes with
		// it.
		assertEquals(sina.getString(R.string.shareDialog_tip2), ShadowToast.getTextOfLatestToast());
		assertTrue(sina.isFinishing());
	}
}
