/*
 * Follows the who-viewed-me path end to end. A personLookedMe command from admin reaches the chat
 * service, which puts a row with a count of 1 into the message list. Tapping the row starts
 * LookedMe, which clears the stored count, asks getPersonsLookedMe from lastTime 0 and lists the
 * people. Tapping a person then starts their homepage with their uid. A second test checks that an
 * error reply becomes a toast and leaves only the list's header and footer. Both tests rely on
 * setUp zeroing the count and emptying the two chat tables first.
 */
package com.miterel.ui.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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
import com.miterel.ui.personal.UserHomepage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 谁看过我：有人看过我的档期时消息页多出一行，点开列出看过我的人，点一人进他的主页 */
@RunWith(RobolectricTestRunner.class)
public class LookedMeJobTest {

	private BackendStandIn backend;
	private Application app;
	private ServiceController<HXChatService> service;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		app = RuntimeEnvironment.getApplication();
		KYPreferences pref = TestSupport.user(5);
		// Starting from 0 is what makes the single command below produce the count of 1 asserted
		// on the row.
		pref.setLookmeNum(0);
		pref.setAntoLogin(false);
		// Emptying both tables keeps earlier data from adding rows, so the message list count can
		// be asserted as exactly 1.
		DataBaseSQL.getInstance(app).delete("tablefriend", null);
		DataBaseSQL.getInstance(app).delete("tablelastly", null);
	}

	@After
	public void tearDown() {
		// Only the first test builds the service, so this field stays null after the error test.
		if (service != null) {
			service.destroy();
		}
	}

	/**
	 * Polls until the request for the action has been recorded and the view shows the expected
	 * text, then asserts that text.
	 */
	private static void waitFor(BackendStandIn backend, String action, TextView view, String text)
			throws InterruptedException {
		TestSupport.until(() -> backend.last(action) != null && text.contentEquals(view.getText()));
		assertEquals(text, view.getText().toString());
	}

	/**
	 * Builds one entry of the getPersonsLookedMe reply for the given uid, nickname and time;
	 * timeAll 3600000 is one hour in milliseconds.
	 */
	private static String person(int uid, String nickname, long time) {
		return "{\"user\":{\"uid\":" + uid + ",\"nickname\":\"" + nickname + "\",\"headImg\":\"\"},\"time\":"
				+ time + ",\"timeAll\":3600000}";
	}

	@Test
	public void messageListRowOpensWhoViewedMe() throws Exception {
		service = Robolectric.buildService(HXChatService.class).create();
		EMMessage cmd = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
		cmd.addBody(new CmdMessageBody("personLookedMe"));
		cmd.setFrom("admin");
		EMChatManager.getInstance().receiveMessage(app, cmd);
		// Running the main looper delivers the command to the service before the message list is
		// opened.
		shadowOf(Looper.getMainLooper()).idle();

		ChatList chatList = Robolectric.buildActivity(ChatList.class).setup().get();
		ListView rows = (ListView) chatList.findViewById(R.id.listView);
		// populateItems() lays the rows out, so getChildAt() returns real views in the headless
		// run.
		shadowOf(rows).populateItems();
		assertEquals(1, rows.getCount());
		TextView content = (TextView) rows.getChildAt(0).findViewById(R.id.tv_content);
		assertEquals(app.getString(R.string.Information_tip4) + 1 + app.getString(R.string.Information_tip5),
				content.getText().toString());
		shadowOf(rows).performItemClick(0);
		Intent intent = shadowOf(chatList).getNextStartedActivity();
		assertEquals(LookedMe.class.getName(), intent.getComponent().getClassName());

		// Queued before LookedMe is built, because the page sends this request during setup.
		backend.reply("getPersonsLookedMe", 0, "", "[" + person(8, "小王", 2000) + "," + person(9, "小李", 1000) + "]", null);
		LookedMe lookedMe = Robolectric.buildActivity(LookedMe.class, intent).setup().get();
		// Merely opening the page must clear the count that the command raised.
		assertEquals(0, KYPreferences.getInstance(app).getLookmeNum());
		waitFor(backend, "getPersonsLookedMe", (TextView) lookedMe.findViewById(R.id.more_text),
				lookedMe.getString(R.string.str_not_more_content));
		// lastTime 0 shows that the first load asks from the start.
		assertTrue(backend.last("getPersonsLookedMe").body().contains("\"lastTime\":0"));

		ListView list = (ListView) lookedMe.findViewById(R.id.listView);
		shadowOf(list).populateItems();
		// Child 0 is the pull-to-refresh header, so child 1 is uid 8 and child 2 is uid 9; uid 9
		// must then travel in the homepage intent.
		assertEquals("小李", ((TextView) list.getChildAt(2).findViewById(R.id.tv_name)).getText().toString());
		shadowOf(list).performItemClick(2);
		Intent home = shadowOf(lookedMe).getNextStartedActivity();
		assertEquals(UserHomepage.class.getName(), home.getComponent().getClassName());
		assertEquals(9, home.getIntExtra("uid", 0));
	}

	@Test
	public void serverErrorIsShownAndListStaysEmpty() throws Exception {
		// The reply has a non-zero code, a message and no data; the page must toast the message
		// and still show the no-more-content footer.
		backend.reply("getPersonsLookedMe", 4444, "请先登录", null, null);
		LookedMe lookedMe = Robolectric.buildActivity(LookedMe.class).setup().get();
		waitFor(backend, "getPersonsLookedMe", (TextView) lookedMe.findViewById(R.id.more_text),
				lookedMe.getString(R.string.str_not_more_content));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) lookedMe.findViewById(R.id.listView);
		assertEquals(2, list.getCount()); // 只剩下拉刷新的头和状态脚
	}
}
