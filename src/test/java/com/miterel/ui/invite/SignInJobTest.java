/*
 * Covers on-site sign-in. The page opens with an invitId and the other user's uid, and the sign-in
 * button is held down for two seconds. With a location fix, the page sends searchSelTrader with
 * the coordinates, shows the other user's nickname and enables the both-parties button, which
 * sends confirmInvite. Without a fix, it toasts SignIn_tip1 and sends no search. Each test clears
 * the location afterward so no fix carries over.
 */
package com.miterel.ui.invite;

import static com.miterel.TestSupport.until;
import static com.miterel.TestSupport.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.miterel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.BackendStandIn;

/** 现场签到：按住签到键，按百度定位找到对方，再确认双方到场 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		user(3);
	}

	@After
	public void noFix() {
		// Clears the location after every test, so a fix from one test cannot carry into the
		// no-fix test.
		LocationClient.setLocation(null);
	}

	/** 打开签到页，按下签到键，过 2 秒 */
	private static SignIn openAndPress() {
		SignIn signIn = Robolectric.buildActivity(SignIn.class,
				new Intent().putExtra("invitId", 77).putExtra("uid", 8)).setup().get();
		// Idling first lets setup work finish before the touch arrives.
		shadowOf(Looper.getMainLooper()).idle();
		long now = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent, and the looper is then advanced two seconds, so the button is
		// held rather than tapped.
		signIn.findViewById(R.id.btn_signIn).dispatchTouchEvent(
				MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return signIn;
	}

	@Test
	public void bothPartiesSignInAtThePlace() {
		BDLocation fix = new BDLocation();
		fix.setLocType(161);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		fix.setAddrStr("北京市东城区体育馆");
		// The fix must be set before the page opens, because the press reads it.
		LocationClient.setLocation(fix);
		backend.reply("searchSelTrader", 0, "", "{\"uid\":8,\"nickname\":\"小王\",\"headImg\":\"\"}", null);
		backend.reply("confirmInvite", 0, "", "{}", null);
		SignIn signIn = openAndPress();

		TextView nick2 = (TextView) signIn.findViewById(R.id.tv_nick2);
		until(() -> "小王".contentEquals(nick2.getText()));
		String search = backend.last("searchSelTrader").body();
		// Coordinates are sent with six decimals, so 39.9 becomes 39.900000 and 116.4 becomes
		// 116.400000.
		assertTrue(search, search.contains("39.900000") && search.contains("116.400000"));

		View both = signIn.findViewById(R.id.btn_double);
		// Once the other user is found, the both-parties button must be visible; pressing it sends
		// confirmInvite with invitId 77 and type 1.
		assertEquals(View.VISIBLE, both.getVisibility());
		both.performClick();
		until(() -> signIn.getString(R.string.SignIn_tip2).equals(ShadowToast.getTextOfLatestToast()));
		String confirm = backend.last("confirmInvite").body();
		assertTrue(confirm, confirm.contains("\"invitId\":77") && confirm.contains("\"type\":1"));
	}

	@Test
	public void withoutAFixNothingIsSent() {
		SignIn signIn = openAndPress();
		// With no fix, the press ends in SignIn_tip1 and no searchSelTrader request is sent.
		assertEquals(signIn.getString(R.string.SignIn_tip1), ShadowToast.getTextOfLatestToast());
		assertTrue(backend.requests("searchSelTrader").isEmpty());
	}
}
