package com.miterel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.miterel.base.KYPreferences;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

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

	/**
	 * KYPreferences is a process-wide singleton: it would keep an earlier test's application and
	 * its values. Drops it, so this test's application gets its own, empty preferences.
	 */
	public static KYPreferences freshPreferences() throws Exception {
		Field instance = KYPreferences.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		return KYPreferences.getInstance(RuntimeEnvironment.getApplication());
	}
}
