package com.miterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.miterel.base.KYPreferences;
import com.miterel.sql.DataBaseSQL;
import com.miterel.ui.LoadingActivity;
import com.miterel.ui.MyMore;
import com.miterel.ui.page.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.BackendStandIn;

/**
 * What the job tests share: a fresh install's preferences and its user, the walk from the start to the 我的
 * tab and its 更多 rows, waiting for the app's background requests, the next started screen, the latest
 * popup, and finding views by their words or a list's rows.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/** Idles the main looper (once at least) until the condition holds (5 s at most). */
	public static void until(BooleanSupplier condition) {
		shadowOf(Looper.getMainLooper()).idle();
		// Asked once a round: a reply that lands between two asks may turn the answer, e.g. settled().
		boolean holds = condition.getAsBoolean();
		for (int i = 0; i < 250 && !holds; i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
			holds = condition.getAsBoolean();
		}
		assertTrue("timed out", holds);
	}

	/** Whether the app's requests (AsyncTasks) are all done and the main looper has run what they posted. */
	public static boolean settled() {
		return requestsDone() && shadowOf(Looper.getMainLooper()).isIdle();
	}

	private static boolean requestsDone() {
		return ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0;
	}

	/** This test's preferences: empty, as on a fresh install (see EarlierTests). */
	public static KYPreferences freshPreferences() {
		return KYPreferences.getInstance(RuntimeEnvironment.getApplication());
	}

	/** A fresh install's preferences holding this user's uid (the screens read it as the logged-in user). */
	public static KYPreferences user(int uid) {
		KYPreferences pref = freshPreferences();
		pref.setUserUid(uid);
		return pref;
	}

	/** As user(uid), and the user logs in automatically (screens that check auto-login let them on). */
	public static KYPreferences loggedIn(int uid) {
		KYPreferences pref = user(uid);
		pref.setAntoLogin(true);
		return pref;
	}

	/** A returning user's saved login ("secret", auto-login on); the stand-in answers its login with this user. */
	public static void savedLogin(BackendStandIn backend, String user) {
		backend.reply("login", 0, "", user, "{\"exp\":\"1700000000\",\"mt\":\"token42\"}");
		KYPreferences pref = freshPreferences();
		pref.setLocalVersion(1);
		pref.setAntoLogin(true);
		pref.setBindPhone(true);
		pref.setCheckGift(true);
		pref.setUsername("13800000000");
		pref.setPassword("e5e9fa1ba31ecd1ae84f75caaa474f3a663f05f4");
	}

	/**
	 * From the start as a returning user ("secret", auto-login on): LoadingActivity logs in, the
	 * stand-in answering with this user, MainActivity opens and shows its 我的 tab.
	 */
	public static MainActivity mine(BackendStandIn backend, String user) {
		savedLogin(backend, user);
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		until(loading::isFinishing);
		MainActivity main = follow(loading, MainActivity.class);
		touch(main.findViewById(R.id.btn_righttab));
		until(() -> main.findViewById(R.id.layout_mymore) != null);
		return main;
	}

	/** As mine(), user 42 logging in, then the 我的 tab's 更多 row. */
	public static MyMore more(BackendStandIn backend) {
		MainActivity main = mine(backend, "{\"uid\":42,\"nickname\":\"小王\",\"hxName\":\"hx42\"}");
		main.findViewById(R.id.layout_mymore).performClick();
		return follow(main, MyMore.class);
	}

	/** As more(backend), then taps the row showing this title and gives the screen it starts. */
	public static <T extends Activity> T more(BackendStandIn backend, int row, Class<T> screen) {
		MyMore more = more(backend);
		tap(more, row);
		return follow(more, screen);
	}

	/** Waits for the screen to start the next one, checks its class and gives its Intent. */
	public static Intent next(Activity from, Class<?> target) {
		until(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(target.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** As next(from, type), and starts that screen. */
	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		return Robolectric.buildActivity(type, next(from, type)).setup().get();
	}

	/** The latest PopupWindow shown. */
	public static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Clicks the view with this id in the latest PopupWindow. */
	public static void clickInPopup(int id) {
		popup().getContentView().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first view under root showing exactly this text, or null. */
	public static View withText(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = withText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the view on this screen that shows this string (a menu row by its words). */
	public static void tap(Activity screen, int text) {
		withText(screen.getWindow().getDecorView(), screen.getString(text)).performClick();
	}

	/** The list's adapter without its header and footer rows. */
	public static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** Taps the list's row that shows this text, as a user would. */
	public static void tapRow(ListView list, String text) {
		for (int position = 0; position < list.getCount(); position++) {
			View row = list.getAdapter().getView(position, null, list);
			if (withText(row, text) != null) {
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** A finger on the view's window from (x, y) to (toX, toY) in this many moves, 0.1 s each; then 3 s pass. */
	private static void stroke(View view, float x, float y, float toX, float toY, int moves) {
		View root = view.getRootView();
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= moves; i++) {
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE,
					x + (toX - x) * i / moves, y + (toY - y) * i / moves, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * moves + 50, MotionEvent.ACTION_UP, toX, toY, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	/** Swipes the view from right to left across its middle, as a finger turns a pager to its next page. */
	public static void swipeLeft(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float y = at[1] + view.getHeight() / 2f;
		stroke(view, at[0] + view.getWidth() * 0.9f, y, at[0] + view.getWidth() * 0.1f, y, 10);
	}

	/** Taps the view where it shows on screen: a touch down and up at its centre, through its window. */
	public static void touch(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float y = at[1] + view.getHeight() / 2f;
		float x = at[0] + view.getWidth() / 2f;
		stroke(view, x, y, x, y, 0);
	}

	/** On a screen of work photos, picks 拍照 for the first one where no camera app can be started. */
	public static void takeWorkPhotoWithNoCamera(Activity screen) {
		shadowOf(screen.getApplication()).checkActivities(true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		((ViewGroup) screen.findViewById(R.id.layout_works_content)).getChildAt(0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
	}

	/**
	 * Swipes the list up, as a finger would, until the condition holds once the app's requests are done. It looks
	 * only once they are done, so no swipe moves a list that is still filling.
	 */
	public static void scrollUntil(View list, BooleanSupplier condition) {
		until(TestSupport::settled);
		for (int i = 0; i < 40 && !condition.getAsBoolean(); i++) {
			int[] at = new int[2];
			list.getLocationInWindow(at);
			float x = at[0] + list.getWidth() / 2f;
			stroke(list, x, at[1] + list.getHeight() - 1, x, at[1] + list.getHeight() / 4f, 10);
			until(TestSupport::settled);
		}
		assertTrue("never holds", condition.getAsBoolean());
	}

	/** Pulls the list down from its top, as a finger does to refresh it, and waits for the app's requests. */
	public static void pull(View list) {
		int[] at = new int[2];
		list.getLocationInWindow(at);
		float x = at[0] + list.getWidth() / 2f;
		stroke(list, x, at[1] + 1, x, at[1] + list.getHeight() * 3 / 4f, 10);
		until(TestSupport::settled);
	}

	/** As scrollUntil, until the view with this id shows whole in the list; gives that view. */
	public static View scrollTo(View list, int id) {
		scrollUntil(list, () -> whole(list.findViewById(id)));
		return list.findViewById(id);
	}

	/** As scrollTo, for the view with this id in the list's row that shows this text. */
	public static View scrollTo(ListView list, String text, int id) {
		View[] found = new View[1];
		scrollUntil(list, () -> {
			View row = withText(list, text);
			while (row != null && row.getParent() != list) {
				row = (View) row.getParent();
			}
			found[0] = row == null ? null : row.findViewById(id);
			return whole(found[0]);
		});
		return found[0];
	}

	/**
	 * Run by Robolectric before every test (named in META-INF/services): all test classes share one
	 * JVM and the app's classes. An earlier test may end with the app's requests still on AsyncTask's
	 * threads; their answers would reach this test's main looper and act on that test's windows,
	 * whose traversal state Robolectric has reset (a progress dialog dismissed then fails on a removed
	 * sync barrier). Waits until those requests are done (5 s at most): the looper reset that follows
	 * drops what they posted. Then drops the app's process-wide singletons, which would keep an
	 * earlier test's application and values, so this test starts as a new process would.
	 */
	public static final class EarlierTests implements TestEnvironmentLifecyclePlugin {
		@Override
		public void onSetupApplicationState() {
			for (int quiet = 0, i = 0; quiet < 2 && i < 1000; i++) {
				quiet = requestsDone() ? quiet + 1 : 0;
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
			try {
				for (Class<?> singleton : new Class<?>[] { KYPreferences.class, DataBaseSQL.class }) {
					Field instance = singleton.getDeclaredField("instance");
					instance.setAccessible(true);
					instance.set(null, null);
				}
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
			// Payment answers unpaid until the test's own call says otherwise.
			standin.billing.Billing.setPaid(false);
		}
	}

	/** As scrollTo, in the ScrollView around the view with this id on this screen (or its window, where none is). */
	public static View scrollTo(Activity screen, int id) {
		return scrollTo(around(screen.findViewById(id)), id);
	}

	/** As scrollTo(screen, id), for a view known by other means than an id (a button by its words): gives it shown whole. */
	public static View scrollTo(View view) {
		scrollUntil(around(view), () -> whole(view));
		return view;
	}

	/** Scrolls the screen to the field with this id, touches it and types the text. */
	public static void type(Activity screen, int id, String text) {
		TextView field = (TextView) scrollTo(screen, id);
		touch(field);
		field.setText(text);
	}

	/** The ScrollView around the view, or its window's root where none is. */
	private static View around(View view) {
		View scroll = view;
		while (!(scroll instanceof ScrollView) && scroll.getParent() instanceof View) {
			scroll = (View) scroll.getParent();
		}
		return scroll;
	}

	/** The view shows, all its height within the screen. */
	private static boolean whole(View view) {
		Rect shown = new Rect();
		return view != null && view.isShown() && view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight();
	}
}
