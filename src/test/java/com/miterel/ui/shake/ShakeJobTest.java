/*
 * Covers the shake screen, reached from 首页 after the saved login of user 42 and two guide taps,
 * with accelerometer readings injected through Robolectric's sensor manager. setUp registers an
 * accelerometer before any activity is built. move() sends a resting reading and then a moved one,
 * 100 ms apart. A strong move makes the app request getShakeContent and start ShakeOutTheContent,
 * whose text shownContent reads; a gentle move sends nothing.
 */
package com.miterel.ui.shake;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.ui.LoadingActivity;
import com.miterel.ui.page.MainActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemClock;

import standin.BackendStandIn;

/** 摇一摇：首页点摇一摇图标，看完引导后摇动手机（加速度读数），摇到的内容由服务器给出 */
@RunWith(RobolectricTestRunner.class)
public class ShakeJobTest {

	private BackendStandIn backend;
	private ShadowSensorManager sensors;
	private Sensor accelerometer;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.savedLogin(backend, "{\"uid\":42,\"nickname\":\"小王\",\"hxName\":\"hx42\"}");
		sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The sensor is added in setUp, before ShakeActivity is built, so it is present when the
		// activity registers its listener.
		sensors.addSensor(accelerometer);
	}

	/** From the start (the saved login) to 首页, whose shake icon a touch opens; then past the guide. */
	private ShakeActivity openPastTheGuide() {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		TestSupport.until(loading::isFinishing);
		MainActivity main = TestSupport.follow(loading, MainActivity.class);
		TestSupport.touch(main.findViewById(R.id.btn_lefttab));
		TestSupport.touch(main.findViewById(R.id.iv_shake));
		ShakeActivity shake = TestSupport.follow(main, ShakeActivity.class);
		TestSupport.touch(shake.findViewById(R.id.iv_guide1));
		TestSupport.touch(shake.findViewById(R.id.iv_guide2));
		return shake;
	}

	/** Two accelerometer readings 100 ms apart, the second moved by the given amount on each axis. */
	private void move(float by) throws InterruptedException {
		// The first reading is 0 on every axis and the second is by on every axis, so each axis
		// changes by by: 40 counts as a shake, while 1 does not.
		for (float value : new float[] { 0, by }) {
			sensors.sendSensorEventToListeners(
					SensorEventBuilder.newBuilder(accelerometer, new float[] { value, value, value }).build());
			// Both the shadow clock and the real clock move 100 ms, so the gap between readings
			// holds whichever clock the app measures with.
			ShadowSystemClock.advanceBy(Duration.ofMillis(100));
			Thread.sleep(100);
		}
	}

	private static String shownContent(ShakeActivity shake) {
		// The main looper is run 2 s ahead so that delayed work after the shake can start the
		// result screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		TestSupport.until(() -> shadowOf(shake).peekNextStartedActivity() != null);
		Intent intent = shadowOf(shake).getNextStartedActivity();
		assertEquals(ShakeOutTheContent.class.getName(), intent.getComponent().getClassName());
		ShakeOutTheContent content = Robolectric.buildActivity(ShakeOutTheContent.class, intent).setup().get();
		return ((TextView) content.findViewById(R.id.tv_content)).getText().toString();
	}

	@Test
	public void aShakeAsksTheServerAndShowsWhatCameOut() throws Exception {
		backend.reply("getShakeContent", 0, "", "{\"type\":2}", null);
		ShakeActivity shake = openPastTheGuide();
		move(40);
		// A type of 2 in the answer fills ShakeOutTheContent_got with 2, and the request must
		// carry the logged-in uid 42.
		assertEquals(shake.getString(R.string.ShakeOutTheContent_got, 2), shownContent(shake));
		assertEquals(42, new JSONObject(backend.last("getShakeContent").body()).getInt("uid"));
	}

	@Test
	public void aGentleMoveIsNoShake() throws Exception {
		ShakeActivity shake = openPastTheGuide();
		move(1);
		// Three seconds of looper time pass with no activity started and no getShakeContent
		// request sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(null, shadowOf(shake).getNextStartedActivity());
		assertEquals(null, backend.last("getShakeContent"));
	}

	@Test
	public void nothingFromTheServerShowsThatNothingCameOut() throws Exception {
		backend.reply("getShakeContent", 0, "", "{\"type\":0}", null);
		ShakeActivity shake = openPastTheGuide();
		move(40);
		assertEquals(shake.getString(R.string.ShakeOutTheContent_none), shownContent(shake));
	}

	@Test
	public void furtherTapsWhereTheGuideWasAddNoShake() throws Exception {
		backend.reply("getShakeContent", 0, "", "{\"type\":2}", null);
		ShakeActivity shake = openPastTheGuide();
		// Two more taps on iv_guide2 after the guide; a single move must still give exactly one
		// request and one started screen.
		TestSupport.touch(shake.findViewById(R.id.iv_guide2));
		TestSupport.touch(shake.findViewById(R.id.iv_guide2));
		move(40);
		shownContent(shake);
		// After one result screen is read, the test waits for the app to settle so that any second
		// request or activity would be counted.
		TestSupport.until(TestSupport::settled);
		assertEquals(1, backend.requests("getShakeContent").size());
		assertEquals(null, shadowOf(shake).getNextStartedActivity());
	}
}
