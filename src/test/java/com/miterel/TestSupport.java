package com.miterel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.miterel.base.KYPreferences;
import com.miterel.sql.DataBaseSQL;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/** What the job tests share: waiting for the app's background requests, and a fresh install's preferences. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Idles the main looper until the condition holds (5 s at most). */
	public static void until(BooleanSupplier condition) {
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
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
		}
	}
}
