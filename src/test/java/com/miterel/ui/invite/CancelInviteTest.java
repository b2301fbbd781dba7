/*
 * Covers cancelling an invitation from its detail page. An invitation with status 21 and role A
 * makes the detail page's first button the cancel button, which starts CancleInvite. Picking a
 * listed reason and confirming sends cancelInvit with the invitId and the reason text, then
 * finishes with RESULT_OK and a success toast. Choosing the free-text reason but typing only
 * spaces is refused with a toast before any request.
 */
package com.miterel.ui.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.miterel.R;
import com.miterel.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 取消邀约：邀请人在邀约详情里取消一个待接受的邀约，选一个理由后发给服务器 */
@RunWith(RobolectricTestRunner.class)
public class CancelInviteTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
	}

	/**
	 * Shared path to the cancel page; the label assertion fails early if the invitation data no
	 * longer yields the cancel button.
	 */
	private static CancleInvite openCancel() {
		InviteDetailActivity detail = Robolectric.buildActivity(InviteDetailActivity.class,
				new Intent().putExtra("invitation", InviteSteps.invitation(77, 21, "A"))).setup().get();
		Button btn1 = (Button) detail.findViewById(R.id.btn1);
		assertEquals(detail.getString(R.string.inviteDetail_btn_cancelInvite), btn1.getText().toString());
		btn1.performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(CancleInvite.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(CancleInvite.class, intent).setup().get();
	}

	@Test
	public void inviterCancelsWithTheChosenReason() throws Exception {
		// Queued before the confirm press, because the request is sent on that press.
		backend.reply("cancelInvit", 0, "", "{}", null);
		CancleInvite cancel = openCancel();
		// layout_time picks the reason whose text is cancelInvite_item2, as the final body check
		// shows.
		cancel.findViewById(R.id.layout_time).performClick();
		cancel.findViewById(R.id.imgBtn_ok).performClick();
		TestSupport.until(cancel::isFinishing);
		assertTrue(cancel.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cancel).getResultCode());
		assertEquals(cancel.getString(R.string.invitTipMessage_cancelInvit_success), ShadowToast.getTextOfLatestToast());
		String body = backend.requests("cancelInvit").get(0).body();
		assertTrue(body, body.contains("\"invitId\":77"));
		assertTrue(body, body.contains(cancel.getString(R.string.cancelInvite_item2)));
	}

	@Test
	public void emptyOtherReasonIsRefusedBeforeSending() {
		CancleInvite cancel = openCancel();
		cancel.findViewById(R.id.layout_other).performClick();
		((EditText) cancel.findViewById(R.id.et_reason)).setText("   ");
		cancel.findViewById(R.id.imgBtn_ok).performClick();
		assertEquals(cancel.getString(R.string.invitTipMessage_cancelInvit_tip), ShadowToast.getTextOfLatestToast());
		assertFalse(cancel.isFinishing());
		assertTrue(backend.requests("cancelInvit").isEmpty());
	}
}
