/*
 * Covers blocking and reporting another user, uid 8. On UserHomepage the report button opens a
 * bottom dialog, where the user can block after confirming or report with a reason. In
 * ChatActivity the next button opens Tip, where received messages are ticked as proof before
 * addTip is sent. Setup signs in uid 5 with no mute and logs the chat SDK out, so the chat test
 * starts without stored conversations before it logs in itself.
 */
package com.miterel.ui.chat;

import static com.miterel.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.personal.UserHomepage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 拉黑、举报：在对方主页拉黑或选理由举报；在聊天里勾选对方发来的消息作为证据举报 */
@RunWith(RobolectricTestRunner.class)
public class BlockReportJobTest {

	private BackendStandIn backend;
	private Application app;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		app = RuntimeEnvironment.getApplication();
		// setShutUp(false) clears any mute left over from another test.
		TestSupport.user(5).setShutUp(false);
		// Logging out empties the in-memory conversations, so Tip later lists only the one message
		// the chat test adds.
		EMChatManager.getInstance().logout();
	}

	/** 对方主页上的举报按钮打开底部弹窗 */
	private View openReportDialog() {
		UserHomepage home = Robolectric.buildActivity(UserHomepage.class,
				new Intent().putExtra("uid", 8)).setup().get();
		home.findViewById(R.id.iv_report).performClick();
		// reportDialog is a static field on UserHomepage and is read only after the tap that opens
		// it.
		return UserHomepage.reportDialog.dialog.getContentView();
	}

	@Test
	public void blockFromProfileAfterConfirm() throws Exception {
		backend.reply("addBlockUser", 0, "", "{}", null);
		View dialog = openReportDialog();
		dialog.findViewById(R.id.btn_pullBlackList).performClick();
		// The block button first shows layout_button, and the block is confirmed with btn_ok.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_button).getVisibility());
		dialog.findViewById(R.id.btn_ok).performClick();
		until(() -> "对方已进入你的黑名单中".equals(ShadowToast.getTextOfLatestToast()));
		String body = backend.last("addBlockUser").body();
		assertTrue(body, body.contains("\"uid\":5") && body.contains("\"blockUid\":8"));
	}

	@Test
	public void reportWithReasonShowsServerAnswerOrFailure() throws Exception {
		// On code 0 the server's message text becomes the toast.
		backend.reply("addTip", 0, "举报已受理", "{}", null);
		View dialog = openReportDialog();
		dialog.findViewById(R.id.btn_ReportAndPullBlackList).performClick();
		dialog.findViewById(R.id.btn_item3).performClick();
		until(() -> "举报已受理".equals(ShadowToast.getTextOfLatestToast()));
		String body = backend.last("addTip").body();
		// btn_item3 is sent as type 3, with uid 8 as the wrongdoer.
		assertTrue(body, body.contains("\"wrongdoer\":8") && body.contains("\"type\":3"));

		// 服务器的其他错误码只显示“举报失败”
		backend.reply("addTip", 7, "db error", null, null);
		// A new UserHomepage is built, so the second report uses a freshly opened dialog.
		dialog = openReportDialog();
		dialog.findViewById(R.id.btn_ReportAndPullBlackList).performClick();
		dialog.findViewById(R.id.btn_item1).performClick();
		until(() -> app.getString(R.string.tipMessage_tipFaild).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void reportFromChatSendsTickedMessagesAsProof() throws Exception {
		// The callbacks are empty, and the test does not wait for the login's outcome.
		EMChatManager.getInstance().login("me", "pw", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String error) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		EMMessage received = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		received.addBody(new TextMessageBody("转账到这个账户"));
		received.setFrom("hx_wang");
		// The message is added to the conversation before ChatActivity is built, so Tip lists it
		// as its only row.
		EMChatManager.getInstance().getConversation("hx_wang").addMessage(received);
		KYUserInfo wang = new KYUserInfo();
		wang.setUid(8);
		wang.setHxName("hx_wang");
		wang.setNickname("小王");
		ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
				new Intent().putExtra("userinfo", wang)).setup();
		controller.get().findViewById(R.id.btn_next).performClick();
		Intent intent = shadowOf(controller.get()).getNextStartedActivity();
		// Only the started intent is needed from the chat screen, so the screen is closed before
		// Tip is built.
		controller.pause().stop().destroy();
		assertEquals(Tip.class.getName(), intent.getComponent().getClassName());

		Tip tip = Robolectric.buildActivity(Tip.class, intent).setup().get();
		ListView list = (ListView) tip.findViewById(R.id.listView);
		assertEquals(1, list.getCount());

		// 没勾选就提交：只提示，不发送
		tip.findViewById(R.id.btn_next).performClick();
		assertEquals(tip.getString(R.string.Tip_tip1), ShadowToast.getTextOfLatestToast());
		assertTrue(backend.requests("addTip").isEmpty());

		backend.reply("addTip", 0, "举报已受理", "{}", null);
		// populateItems lays out the rows, so that performItemClick at position 0 can tick the
		// message.
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(0);
		tip.findViewById(R.id.btn_next).performClick();
		// The test waits for the next started screen, which must be TipSuccessActivity.
		until(() -> shadowOf(tip).peekNextStartedActivity() != null);
		assertEquals(TipSuccessActivity.class.getName(),
				shadowOf(tip).getNextStartedActivity().getComponent().getClassName());
		String body = backend.last("addTip").body();
		// The proof is sent as a txt entry carrying the ticked message's text.
		assertTrue(body, body.contains("\"wrongdoer\":8") && body.contains("\"type\":\"txt\"")
				&& body.contains("转账到这个账户"));
	}
}
