/*
 * Runs private chat from a saved login. LoadingActivity signs in and reaches MainActivity, which
 * starts HXChatService. Messages delivered through EMChatManager go to the notification bar while
 * no chat screen is open, and show directly in ChatActivity when one is. Setup empties the friend
 * and recent tables, clears ChatActivity.toChatUsername, logs the SDK out and writes the chat
 * account into the easemob preferences, so each test starts with no open chat and no conversation.
 * Teardown closes the chat screen and the service, turning auto login off before the service is
 * destroyed.
 */
package com.miterel.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.base.KYPreferences;
import com.miterel.chat.HXChatService;
import com.miterel.mode.KYUserInfo;
import com.miterel.sql.DataBaseSQL;
import com.miterel.ui.LoadingActivity;
import com.miterel.ui.page.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 私信：消息页的会话列表 → 聊天界面，发出一条、收到一条；聊天界面不在前台时收到的消息进通知栏 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {

	private BackendStandIn backend;
	private Application app;
	private ServiceController<HXChatService> service;
	private ActivityController<ChatActivity> chat;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		app = RuntimeEnvironment.getApplication();
		TestSupport.savedLogin(backend, "{\"uid\":5,\"nickname\":\"我\",\"headImg\":\"h.png\",\"hxName\":\"hx_me\"}");
		// Chat notifications are turned on, and the notification counts below rely on that.
		TestSupport.freshPreferences().setNotifacation_ChatMessage(true);
		DataBaseSQL db = DataBaseSQL.getInstance(app);
		db.delete("tablefriend", null);
		db.delete("tablelastly", null);
		ChatActivity.toChatUsername = null; // 新进程：没有打开的聊天
		EMChatManager.getInstance().logout(); // 内存里没有会话
		// 上次启动登录过聊天（KYLogin → LoginHXChat），聊天 SDK 在应用的存储里记着这个账号
		app.getSharedPreferences("easemob", Context.MODE_PRIVATE).edit().putString("currentUser", "hx_me").commit();
	}

	@After
	public void tearDown() {
		if (chat != null) {
			chat.pause().stop().destroy();
		}
		if (service != null) {
			KYPreferences.getInstance(app).setAntoLogin(false);
			service.destroy();
		}
	}

	/**
	 * Runs whatever the main looper has queued, such as the UI updates posted after a message is
	 * received.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 小王发来一条文字消息，消息属性带着他的资料 */
	private void receive(String text) {
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		message.setFrom("hx_wang");
		// The uid and nickname attributes carry the sender's details in the message itself. The
		// unknown-sender test leaves them out.
		message.setAttribute("uid", 8);
		message.setAttribute("nickname", "小王");
		EMChatManager.getInstance().receiveMessage(app, message);
		idle();
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** 保存的登录：加载页自动登录，进首页 */
	private MainActivity startMainWithChatService() {
		MainActivity main = TestSupport.follow(Robolectric.buildActivity(LoadingActivity.class).setup().get(), MainActivity.class);
		// Robolectric only records the service start, so the test builds HXChatService from that
		// intent and runs its start command itself.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(HXChatService.class.getName(), started.getComponent().getClassName());
		service = Robolectric.buildService(HXChatService.class, started).create().startCommand(0, 1);
		return main;
	}

	@Test
	public void chatFromMessageTabSendsAndReceives() {
		MainActivity main = startMainWithChatService();

		// 聊天界面没打开：收到的消息进通知栏，发送人进会话列表
		receive("你好");
		assertEquals(1, shadowOf(notifications()).size());
		// btn_lcentertab shows the message tab that holds the conversation list.
		main.findViewById(R.id.btn_lcentertab).performClick();
		idle();
		ListView list = (ListView) main.findViewById(R.id.listView);
		// populateItems lays out the rows, so getChildAt(0) exists.
		shadowOf(list).populateItems();
		assertEquals(1, list.getCount()); // 客服在列表上方，不在列表里
		TextView content = (TextView) list.getChildAt(0).findViewById(R.id.tv_content);
		assertEquals("你好", content.getText().toString());
		assertTrue(shadowOf(list).performItemClick(0));

		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
		chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
		ChatActivity activity = chat.get();
		assertEquals("小王", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		ListView messages = (ListView) activity.findViewById(R.id.lv_chatting);
		// The message received earlier is already in the conversation when the screen opens.
		assertEquals(1, messages.getCount());

		((EditText) activity.findViewById(R.id.et_sendmessage)).setText("明天见");
		activity.findViewById(R.id.btn_send).performClick();
		EMMessage sent = EMChatManager.getInstance().getConversation("hx_wang").getLastMessage();
		assertEquals(EMMessage.Direct.SEND, sent.direct);
		assertEquals("hx_me", sent.getFrom());
		assertEquals("明天见", ((TextMessageBody) sent.getBody()).getMessage());
		// A successful send clears the input box.
		assertEquals("", ((EditText) activity.findViewById(R.id.et_sendmessage)).getText().toString());

		// 聊天界面在前台：收到的消息直接显示，不再通知
		notifications().cancelAll();
		receive("好的");
		// There are three messages: the received 你好, the sent 明天见 and the new 好的, which is last at
		// position 2.
		assertEquals(3, messages.getCount());
		assertEquals(EMMessage.Direct.RECEIVE, ((EMMessage) messages.getItemAtPosition(2)).direct);
		assertEquals(0, shadowOf(notifications()).size());
	}

	@Test
	public void unknownSenderIsLookedUpBeforeTheNotification() throws Exception {
		// 消息里没有发送人的资料：先向服务器要资料，存下后再通知
		backend.reply("getProfile", 0, "", "{\"uid\":9,\"nickname\":\"小李\",\"hxName\":\"hx_li\",\"headImg\":\"\"}", null);
		// The service is only created, with no start command, before the message arrives.
		service = Robolectric.buildService(HXChatService.class).create();
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody("在吗"));
		message.setFrom("hx_li");
		EMChatManager.getInstance().receiveMessage(app, message);
		// The notification comes only after the getProfile round trip, which is why the test waits
		// for it.
		TestSupport.until(() -> shadowOf(notifications()).size() != 0);
		assertEquals(1, shadowOf(notifications()).size());
		String body = backend.last("getProfile").body();
		// The lookup is made by hxName, with fo set to chat.
		assertTrue(body, body.contains("\"hxName\":\"hx_li\"") && body.contains("\"fo\":\"chat\""));
		// The fetched nickname is stored in tablefriend under the sender's hxName.
		assertTrue(DataBaseSQL.getInstance(app).query("select nickname from tablefriend where id='hx_li'").contains("小李"));
	}

	@Test
	public void blankTextOrAMutedUserSendsNothing() {
		KYUserInfo wang = new KYUserInfo();
		wang.setHxName("hx_wang");
		wang.setNickname("小王");
		// ChatActivity is built directly, with a user that has no uid set.
		chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("userinfo", wang)).setup();
		EditText text = (EditText) chat.get().findViewById(R.id.et_sendmessage);
		text.setText("   ");
		chat.get().findViewById(R.id.btn_send).performClick();
		// Text made only of spaces adds nothing to the conversation.
		assertEquals(0, EMChatManager.getInstance().getConversation("hx_wang").getMsgCount());

		// With shutUp set, tapping send shows forbidden_sendchat and adds no message. The flag is
		// reset right after the tap so it does not stay in the preferences.
		KYPreferences.getInstance(app).setShutUp(true);
		text.setText("你好");
		chat.get().findViewById(R.id.btn_send).performClick();
		KYPreferences.getInstance(app).setShutUp(false);
		assertEquals(app.getString(R.string.forbidden_sendchat), ShadowToast.getTextOfLatestToast());
		assertEquals(0, EMChatManager.getInstance().getConversation("hx_wang").getMsgCount());
	}
}
