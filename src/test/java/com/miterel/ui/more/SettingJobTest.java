/*
 * Checks the message notification settings, reached from the Mine tab through Setting. It shows
 * the server's quiet hours, toggles the sound and chat reminders in the preferences, and when
 * quiet hours are switched off it sends the change to the profile on leaving with back. A second
 * test shows that leaving without touching the quiet hours sends no update.
 */
package com.miterel.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.base.KYPreferences;
import com.miterel.ui.page.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

/** 我的 → 设置 → 消息通知：读服务器上的免打扰时段，开关聊天提醒和声音，关掉免打扰后返回时保存 */
@RunWith(RobolectricTestRunner.class)
public class SettingJobTest {

	private BackendStandIn backend;
	private KYPreferences pref;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		// Fresh preferences for user 42, whose id the saved update must carry.
		pref = TestSupport.freshPreferences();
	}

	/** 我的 → 设置 → 消息通知 */
	private MessageNotification open() {
		// Opens the main screen on its Mine tab with this profile from the server.
		MainActivity main = TestSupport.mine(backend, "{\"uid\":42,\"nickname\":\"小王\",\"hxName\":\"hx42\"}");
		// The settings row sits two levels inside a scroll container, so it is scrolled into view
		// there before being touched.
		TestSupport.touch(TestSupport.scrollTo((View) main.findViewById(R.id.layout_setting).getParent().getParent(), R.id.layout_setting));
		Setting setting = TestSupport.follow(main, Setting.class);
		TestSupport.touch(setting.findViewById(R.id.layout_messageNotification));
		return TestSupport.follow(setting, MessageNotification.class);
	}

	@Test
	public void theQuietTimeIsShownAndSwitchingItOffIsSaved() throws Exception {
		// Quiet hours on, from 22 to 7, which the screen shows as (22:00-07:00) with the change
		// row visible.
		backend.reply("getSmsSetting", 0, "", "{\"bQuiet\":1,\"sTime\":22,\"eTime\":7}", null);
		backend.reply("updateProfile", 0, "", "{}", null);
		MessageNotification notify = open();
		TextView shown = (TextView) notify.findViewById(R.id.tv_time_show);
		TestSupport.until(() -> shown.getText().toString().endsWith("（22:00-07:00）"));
		assertEquals(View.VISIBLE, notify.findViewById(R.id.layout_time_change).getVisibility());

		// 声音: the row's switch shows the other state and the choice is kept
		boolean sound = pref.getNotifacationSound();
		TestSupport.touch(notify.findViewById(R.id.layout_sound));
		assertEquals(!sound, pref.getNotifacationSound());
		// The icon shows the new state: if sound was on before, the off icon now shows.
		assertEquals(sound ? R.drawable.ic_switch_off : R.drawable.ic_switch_on,
				shadowOf(((ImageView) notify.findViewById(R.id.iv_switch_sound)).getDrawable()).getCreatedFromResId());

		boolean chat = pref.getNotification_ChatMessage();
		TestSupport.touch(notify.findViewById(R.id.layout_chat));
		assertEquals(!chat, pref.getNotification_ChatMessage());

		// Touching the quiet-hours row switches it off and hides its time row.
		TestSupport.touch(notify.findViewById(R.id.layout_time));
		assertEquals(View.GONE, notify.findViewById(R.id.layout_time_change).getVisibility());
		// Leaving with back is what sends the changed quiet hours to the profile.
		notify.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		TestSupport.until(() -> backend.last("updateProfile") != null);
		JSONObject body = new JSONObject(backend.last("updateProfile").body());
		assertEquals(42, body.getInt("uid"));
		// The update carries the user id and quiet hours switched off (bQuiet 0).
		assertEquals(0, body.getJSONObject("set").getInt("bQuiet"));
	}

	@Test
	public void leavingWithoutTouchingTheQuietTimeSavesNothing() {
		backend.reply("getSmsSetting", 0, "", "{\"bQuiet\":0,\"sTime\":0,\"eTime\":0}", null);
		MessageNotification notify = open();
		// Waits only for the settings read, so leaving happens with nothing changed.
		TestSupport.until(() -> backend.last("getSmsSetting") != null);
		notify.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Checked straight after back: with no change, no profile update is sent.
		assertNull(backend.last("updateProfile"));
	}
}
