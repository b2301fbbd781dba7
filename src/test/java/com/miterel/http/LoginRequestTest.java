/*
 * Runs a login end to end: NetWorkTask with tag 1 and a phone and password posts to the backend,
 * and the scripted reply decides what comes back. Success hands bindData a parsed KYUserInfo;
 * failure hands it null and sends the handler a what-10 message carrying errorMessage. login()
 * starts the task and polls the main looper until bindData fires. Each test then checks the sent
 * body, the saved preferences or the collected errors.
 */
package com.miterel.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.miterel.base.KYPreferences;
import com.miterel.mode.KYUserInfo;
import com.miterel.util.IBindData;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendStandIn;

/** 登录请求：NetWorkTask tag 1 → KYAPIDataMode.loginKuaiyue → KYHttpAgent（HTTPS）→ 后台 */
@RunWith(RobolectricTestRunner.class)
public class LoginRequestTest {

	/** A page as NetWorkTask sees one: a Context that takes the result. */
	static class Page extends ContextWrapper implements IBindData {
		/**
		 * Every bindData call in order; login() expects exactly one.
		 */
		final List<Object> results = new ArrayList<Object>();

		Page(Context base) {
			super(base);
		}

		@Override
		public void bindData(int requestTag, Object object) {
			// Fails the test if NetWorkTask reports a tag other than the one it was started with.
			assertEquals(1, requestTag);
			results.add(object);
		}
	}

	private BackendStandIn backend;
	private Page page;
	private final List<String> errors = new ArrayList<String>();
	private Handler handler;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		page = new Page(RuntimeEnvironment.getApplication());
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Only what-10 messages are kept, reading errorMessage from their Bundle; all
				// others are dropped.
				if (msg.what == 10) {
					errors.add(msg.getData().getString("errorMessage"));
				}
			}
		};
	}

	private Object login() throws InterruptedException {
		new NetWorkTask().execute(page, 1, "13800000000", "secret", handler);
		// Waits up to 500 × 20 ms, about 10 s, for the background work. Each round idles the main
		// looper so that whatever the task posted there runs.
		for (int i = 0; i < 500 && page.results.isEmpty(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// There is exactly one result even on failure, because refused and offline logins still
		// call bindData, with null.
		assertEquals(1, page.results.size());
		return page.results.get(0);
	}

	@Test
	public void loginSendsPhoneAndPasswordAndParsesTheUser() throws Exception {
		// The last reply argument carries mt, which the test later expects saved as the
		// preferences' token.
		backend.reply("login", 0, "", "{\"uid\":42,\"nickname\":\"小王\",\"sex\":\"F\",\"hxName\":\"hx42\",\"server\":\"\"}",
				"{\"exp\":\"1700000000\",\"mt\":\"token42\"}");

		KYUserInfo user = (KYUserInfo) login();

		BackendStandIn.Request sent = backend.last("login");
		// The login must reach the HTTPS port, not the upload one.
		assertEquals(BackendStandIn.HTTPS_PORT, sent.port);
		JSONObject body = new JSONObject(sent.body());
		assertEquals("13800000000", body.getString("phone"));
		assertEquals("secret", body.getString("loginPwd"));
		assertEquals(42, user.getUid());
		assertEquals("小王", user.getNickname());
		KYPreferences pref = KYPreferences.getInstance(page);
		assertEquals("token42", pref.getMt());
		assertEquals(42, pref.getUserUid());
		assertTrue(errors.isEmpty());
	}

	@Test
	public void aRefusedLoginShowsTheServersMessage() throws Exception {
		backend.reply("login", 3, "密码错误", null, null);

		assertNull(login());
		// A non-zero code sends the server's own message text to the handler unchanged.
		assertEquals("[密码错误]", errors.toString());
	}

	@Test
	public void offlineLoginSendsNothingAndSaysTheNetworkFailed() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network nothing is sent. bindData still gets null, and the handler gets a
		// fixed network-failure text.
		shadowOf(cm).setActiveNetworkInfo(null);

		assertNull(login());
		assertEquals("[网络连接失败，请稍候再试]", errors.toString());
		assertTrue(backend.requests().isEmpty());
	}
}
