/*
 * Starts LoadingActivity against prepared KYPreferences and a scripted backend, then checks where
 * startup leads. savedLogin writes a current local version plus auto-login, a bound phone, a
 * username and a stored password. With these, the activity logs in by itself and opens
 * MainActivity. An older version, a refused login or no credentials send it to KYLogin instead.
 * setUp gives each test fresh preferences before anything else runs.
 */
package com.miterel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.base.KYPreferences;
import com.miterel.service.LoginHXChat;
import com.miterel.ui.login.KYLogin;
import com.miterel.ui.page.MainActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 启动：加载页按保存的账号自动登录进首页，否则去登录页；首页按返回键退出 */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityJobTest {

	private static final String PWD_SHA1 = "e53e230f35ee1f058832fec639bce320e95a6ebf"; // "secret"

	private BackendStandIn backend;
	private KYPreferences pref;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		pref = TestSupport.freshPreferences();
	}

	/** A user who logged in before on this version, with auto-login on. */
	private void savedLogin() {
		// Version 1 passes as current here; the test that lowers it to 0 sees auto-login switched
		// off instead.
		pref.setLocalVersion(1);
		pref.setAntoLogin(true);
		pref.setBindPhone(true);
		pref.setUsername("13800000000");
		pref.setPassword(PWD_SHA1);
	}

	@Test
	public void savedCredentialsLogInAndOpenMainThenBackExits() throws Exception {
		savedLogin();
		backend.reply("login", 0, "", "{\"uid\":42,\"nickname\":\"小王\",\"headImg\":\"h.png\",\"hxName\":\"hx42\"}",
				"{\"exp\":\"1700000000\",\"mt\":\"token42\"}");
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		TestSupport.until(() -> loading.isFinishing());

		JSONObject body = new JSONObject(backend.last("login").body());
		assertEquals("13800000000", body.getString("phone"));
		// The stored password value is sent exactly as saved.
		assertEquals(PWD_SHA1, body.getString("loginPwd"));
		Intent next = shadowOf(loading).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Pressing back on the home screen finishes it and stops the LoginHXChat service.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		assertEquals(LoginHXChat.class.getName(),
				shadowOf(main).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void aNewVersionClearsAutoLoginAndOpensTheLoginScreen() {
		savedLogin();
		// Lowering the saved version is enough to skip auto-login: no login request goes out, and
		// the auto-login flag ends up false.
		pref.setLocalVersion(0);
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertEquals(KYLogin.class.getName(),
				shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
		assertFalse(pref.getAntoLogin());
		assertTrue(backend.requests("login").isEmpty());
	}

	@Test
	public void aRefusedAutoLoginShowsTheServersMessageAndOpensTheLoginScreen() throws Exception {
		savedLogin();
		backend.reply("login", 17, "账号已被封禁", null, null);
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// The refusal's message appears verbatim as a toast. After that, the login screen is
		// started and loading finishes.
		TestSupport.until(() -> "账号已被封禁".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(KYLogin.class.getName(),
				shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
		assertTrue(loading.isFinishing());
	}

	@Test
	public void aSavedAdShowsForASecondBeforeLoginAndTheNextAdIsFetched() throws Exception {
		// There is no auto-login here, only a uid and a saved ad picture. That is enough for img3
		// to show and linearLayout to hide, and nothing starts yet.
		pref.setLocalVersion(1);
		pref.setUserUid(42);
		pref.setAdverPic("http://img.example/ad.png");
		backend.reply("getClientModule", 0, "", "[{\"item\":[{\"img\":\"http://img.example/next.png\"}]}]", null);
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertEquals(View.VISIBLE, loading.findViewById(R.id.img3).getVisibility());
		assertEquals(View.GONE, loading.findViewById(R.id.linearLayout).getVisibility());
		assertNull(shadowOf(loading).getNextStartedActivity());

		// While the saved ad shows, the next one is fetched with ui set to loading, and its image
		// replaces the saved one in preferences.
		TestSupport.until(() -> "http://img.example/next.png".equals(pref.getAdverPic()));
		assertEquals("loading", new JSONObject(backend.last("getClientModule").body()).getString("ui"));
		// Advancing the clock one second ends the ad. With no credentials saved, startup then
		// leads to KYLogin.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(KYLogin.class.getName(),
				shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
	}
}
