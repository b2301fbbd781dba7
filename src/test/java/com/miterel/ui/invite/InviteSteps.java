/*
 * Supplies one fixed invitation to the invitation and arbitration tests; only the id, status and
 * role passed in vary.
 */
package com.miterel.ui.invite;

import com.miterel.mode.KYEvt;
import com.miterel.mode.KYInvitation;
import com.miterel.mode.KYUserInfo;

import java.util.Arrays;

/** 邀约和仲裁页面测试共用的一个邀约 */
public final class InviteSteps {

	/**
	 * Static helper only; it has no instances.
	 */
	private InviteSteps() {
	}

	/** 一个邀约：对方小王（uid 8），明天在体育馆游泳一小时，200 元 */
	public static KYInvitation invitation(int invitId, int status, String role) {
		KYUserInfo other = new KYUserInfo();
		other.setUid(8);
		other.setNickname("小王");
		other.setSex("男");
		KYEvt evt = new KYEvt();
		// Starts one day ahead (24 × 3600 × 1000L = 86,400,000 ms), so the event is in the future
		// whenever the test runs; timeAll is one hour.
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
		// The same user is set as invitee and inviter, so uid 8 appears on either side whatever
		// role is passed.
		invitation.setInviter(other);
		invitation.setEvt(evt);
		return invitation;
	}
}
