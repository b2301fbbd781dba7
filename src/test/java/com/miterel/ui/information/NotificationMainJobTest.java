/*
 * Follows the system-notice path. A receiveSystemMsg command from admin posts one status-bar
 * notification and adds a system-notice row with a count of 1 to the message list. Tapping the row
 * opens NotificationMain, which clears the stored count and loads getSystemMsg from msgTime 0. A
 * notice with a link opens MyWebView with its url, and one without a link opens nothing. A long
 * press asks for confirmation, sends delSystemMsg for that notice, toasts and reloads the list
 * once.
 */
package com.miterel.ui.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.base.KYPreferences;
import com.miterel.chat.HXChatService;
import com.miterel.sql.DataBaseSQL;
import com.miterel.ui.MyWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 系统通知：推送来的系统消息进通知栏和消息页，点开列出通知，带网址的通知用内置浏览器打开，长按删除 */
@RunWith(RobolectricTestRunner.class)
public class NotificationMainJobTest {

	/**
	 * Two notices: mid 11 carries msgLink true with a target and title, mid 12 carries neither, so
	 * only mid 11 should open a page when tapped.
	 */
	private static final String MESSAGES = "[{\"mid\":11,\"msgTime\":2000,\"msgH1\":\"活动开始\",\"msgH2\":\"点此查看\","
			+ "\"msgLink\":true,\"msgTargetType\":2,\"msgTarget\":\"http://m.example/a\",\"msgTargetTitle\":\"活动\"},"
			+ "{\"mid\":12,\"msgTime\":1000,\"msgH1\":\"实名认证已通过\",\"msgH2\":\"\"}]";

	private BackendStandIn backend;
	private Application app;
	private ServiceController<HXChatService> service;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		app = RuntimeEnvironment.getApplication();
		KYPreferences pref = TestSupport.user(5);
		// Zero, so the one receiveSystemMsg command yields the count of 1 shown on the row.
		pref.setAdverNum(0);
		pref.setAntoLogin(false);
		DataBaseSQL.getInstance(app).delete("tablefriend", null);
		DataBaseSQL.getInstance(app).delete("tablelastly", null);
	}

	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
		}
	}

	/**
	 * Shared by both tests; the reply is queued before the page is built because the page loads
	 * during setup.
	 */
	private NotificationMain openList() throws InterruptedException {
		backend.reply("getSystemMsg", 0, "", MESSAGES, null);
		NotificationMain main = Robolectric.buildActivity(NotificationMain.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.listView);
		// 4 items is header + 2 notices + footer; after populateItems() child 1 is mid 11 and
		// child 2 is mid 12.
		TestSupport.until(() -> list.getCount() >= 4);
		assertEquals(4, list.getCount()); // 下拉刷新的头 + 两条通知 + 状态脚
		shadowOf(list).populateItems();
		return main;
	}

	@Test
	public void systemMessageIsNotifiedAndOpensItsLink() throws Exception {
		service = Robolectric.buildService(HXChatService.class).create();
		EMMessage cmd = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
		cmd.addBody(new CmdMessageBody("receiveSystemMsg"));
		cmd.setAttribute("cmt", "有新的活动");
		cmd.setFrom("admin");
		EMChatManager.getInstance().receiveMessage(app, cmd);
		// Idling delivers the command, which must post exactly one notification.
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(manager).size());

		ChatList chatList = Robolectric.buildActivity(ChatList.class).setup().get();
		ListView rows = (ListView) chatList.findViewById(R.id.listView);
		shadowOf(rows).populateItems();
		assertEquals("系统通知", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		assertEquals(app.getString(R.string.Information_tip4) + 1 + app.getString(R.string.Information_tip5),
				((TextView) rows.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
		shadowOf(rows).performItemClick(0);
		assertEquals(NotificationMain.class.getName(),
				shadowOf(chatList).getNextStartedActivity().getComponent().getClassName());

		NotificationMain main = openList();
		// Opening the list clears the count raised by the command.
		assertEquals(0, KYPreferences.getInstance(app).getAdverNum());
		// msgTime 0 marks the first load.
		assertTrue(backend.last("getSystemMsg").body().contains("\"msgTime\":0"));
		ListView list = (ListView) main.findViewById(R.id.listView);
		assertEquals("活动开始", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
		shadowOf(list).performItemClick(1);
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(MyWebView.class.getName(), web.getComponent().getClassName());
		// The url extra must be the msgTarget of mid 11.
		assertEquals("http://m.example/a", web.getStringExtra("url"));

		// 不带链接的通知点了不跳转
		shadowOf(list).performItemClick(2);
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void longPressDeletesAfterConfirmAndReloads() throws Exception {
		NotificationMain main = openList();
		ListView list = (ListView) main.findViewById(R.id.listView);
		// Queued before the long press, because confirming sends delSystemMsg right away.
		backend.reply("delSystemMsg", 0, "", "{}", null);
		// Calls the listener directly with position 2, the row of mid 12, instead of simulating a
		// long touch.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(main.getString(R.string.NotificationMain_tip1), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Deleting reloads the list, so a second getSystemMsg request marks the end of the flow;
		// the exact count of 2 checks that only one reload had been sent by then.
		TestSupport.until(() -> backend.requests("getSystemMsg").size() >= 2);
		String body = backend.last("delSystemMsg").body();
		// The body must name mid 12, the long-pressed row, together with delTp 0.
		assertTrue(body, body.contains("\"mid\":12") && body.contains("\"delTp\":0"));
		assertEquals(main.getString(R.string.NotificationMain_tip2), ShadowToast.getTextOfLatestToast());
		assertEquals(2, backend.requests("getSystemMsg").size());
	}
}
