package com.miterel.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.miterel.base.KYPreferences;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** 个人主页、认证和模特大赛的测试共用的步骤：已登录的用户，等后台替身应答，取下一个页面 */
public final class ProfileSteps {

	private ProfileSteps() {
	}

	/** 已登录（自动登录）的用户：页面从 KYPreferences 读 uid */
	public static KYPreferences login(int uid) {
		KYPreferences pref = KYPreferences.getInstance(RuntimeEnvironment.getApplication());
		pref.setUserUid(uid);
		pref.setAntoLogin(true);
		return pref;
	}

	/** 等到条件成立（后台线程的请求和主线程的回调），最多约 5 秒 */
	public static void until(BooleanSupplier done) throws InterruptedException {
		boolean met = done.getAsBoolean();
		for (int i = 0; i < 250 && !met; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			met = done.getAsBoolean();
		}
		assertTrue("timed out", met);
	}

	/** 页面启动的下一个页面的 Intent，核对目标类 */
	public static Intent next(Activity from, Class<?> target) throws InterruptedException {
		Intent[] found = new Intent[1];
		until(() -> (found[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(target.getName(), found[0].getComponent().getClassName());
		return found[0];
	}
}
