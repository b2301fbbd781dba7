package com.miterel.ui.invite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.miterel.TestSupport;
import com.miterel.mode.KYEvt;
import com.miterel.mode.KYInvitation;
import com.miterel.mode.KYUserInfo;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** 邀约和仲裁页面测试共用的步骤：登录用户、等后台替身应答、取下一个页面、造一个邀约 */
public final class InviteSteps {

	private InviteSteps() {
	}

	/** 已登录的用户：页面从 KYPreferences 读 uid */
	public static void login(int uid) throws Exception {
		TestSupport.freshPreferences().setUserUid(uid);
	}

	public static void until(BooleanSupplier done) {
		TestSupport.until(done);
	}

	/** 等页面启动下一个页面，核对目标类，返回它的 Intent */
	public static Intent next(Activity from, Class<?> target) {
		until(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(target.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** 一个邀约：对方小王（uid 8），明天在体育馆游泳一小时，200 元 */
	public static KYInvitation invitation(int invitId, int status, String role) {
		KYUserInfo other = new KYUserInfo();
		other.setUid(8);
		other.setNickname("小王");
		other.setSex("男");
		KYEvt evt = new KYEvt();
		evt.setTime(System.currentTimeMillis() + 24 * 3600 * 1000L);
		evt.setTimeAll(3600 * 1000);
		evt.setPlace("体育馆");
		evt.setTodo(Arrays.asList("游泳"));
		evt.setAmount(200);
		KYInvitation invitation = new KYInvitation();
		invitation.setInvitId(invitId);
		invitation.setStatus(status);
		invitation.setRole(role);
		invitation.setInvitee(other);
		invitation.setInviter(other);
		invitation.setEvt(evt);
		return invitation;
	}
}
