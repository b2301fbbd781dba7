package com.miterel.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import com.miterel.TestSupport;
import com.miterel.base.KYPreferences;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** 需求、拍卖、动态等页面测试共用的步骤：登录用户、等待后台替身的应答、点弹窗里的按钮 */
public final class DemandsSteps {

	private DemandsSteps() {
	}

	/** 已登录的用户：页面从 KYPreferences 读 uid 和自动登录 */
	public static KYPreferences login(int uid) throws Exception {
		KYPreferences pref = TestSupport.freshPreferences();
		pref.setUserUid(uid);
		pref.setAntoLogin(true);
		return pref;
	}

	/** 等到条件成立（后台线程的请求和主线程的回调都在其中），最多约 5 秒 */
	public static void until(BooleanSupplier done) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		boolean met = done.getAsBoolean();
		for (int i = 0; i < 250 && !met; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			met = done.getAsBoolean();
		}
		assertTrue("timed out", met);
	}

	/** 等页面启动下一个页面，返回它的 Intent，并核对目标类 */
	public static Intent next(Activity from, Class<?> target) throws InterruptedException {
		Intent[] found = new Intent[1];
		until(() -> (found[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertTrue(found[0].toString(), found[0].getComponent().getClassName().equals(target.getName()));
		return found[0];
	}

	/** 最近弹出的 PopupWindow */
	public static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** 点最近弹出的 PopupWindow 里的控件 */
	public static void clickInPopup(int id) {
		popup().getContentView().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
