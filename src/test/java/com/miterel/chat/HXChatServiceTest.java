package com.miterel.chat;

import static com.miterel.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.miterel.R;
import com.miterel.base.KYPreferences;
import com.miterel.sql.DataBaseSQL;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import standin.BackendStandIn;

/** 聊天服务：陌生人发来消息，先按环信名取其资料（tag 106），存进好友表后再发通知 */
@RunWith(RobolectricTestRunner.class)
public class HXChatServiceTest {

	private ServiceController<HXChatService> service;

	@After
	public void tearDown() {
		service.destroy();
	}

	@Test
	public void aMessageFromAStrangerFetchesTheSenderThenNotifies() throws Exception {
		BackendStandIn backend = BackendStandIn.start();
		backend.reply("getProfile", 0, "", "{\"uid\":8,\"nickname\":\"小李\",\"hxName\":\"hx_li\"}", null);
		Application app = RuntimeEnvironment.getApplication();
		KYPreferences pref = KYPreferences.getInstance(app);
		pref.setUserUid(5);
		pref.setAntoLogin(false);
		DataBaseSQL db = DataBaseSQL.getInstance(app);
		db.delete("tablefriend", null);
		service = Robolectric.buildService(HXChatService.class).create();

		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody("在吗"));
		message.setFrom("hx_li");
		EMChatManager.getInstance().receiveMessage(app, message);
		ShadowNotificationManager notifications = shadowOf(
				(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		until(() -> notifications.size() == 1);

		JSONObject sent = new JSONObject(backend.last("getProfile").body());
		assertEquals("hx_li", sent.getString("hxName"));
		assertEquals(5, sent.getInt("uid"));
		assertEquals("{data:[{\"nickname\":\"小李\"}]}", db.query("select nickname from tablefriend where id = 'hx_li'"));
		Notification shown = notifications.getNotification(0);
		assertEquals(app.getString(R.string.chatting_tip5) + 1 + app.getString(R.string.chatting_tip6),
				shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
