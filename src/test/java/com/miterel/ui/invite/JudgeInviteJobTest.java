/*
 * Covers rating a finished invitation. An invitation with status 41 and role B makes the detail
 * page's first button the judge button, which starts JudgeInvite. That page loads two tags from
 * getUserTags. Choosing four stars and writing a comment sends evaluate with the invitId, score
 * and text, then finishes with RESULT_OK and a success toast. A comment of only spaces is refused
 * before any request.
 */
package com.miterel.ui.invite;

import static com.miterel.TestSupport.next;
import static com.miterel.TestSupport.until;
import static com.miterel.TestSupport.user;
import static com.miterel.ui.invite.InviteSteps.invitation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.miterel.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 评价邀约：完成的邀约里受邀方给邀请人打星、写评语 */
@RunWith(RobolectricTestRunner.class)
public class JudgeInviteJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		user(3);
	}

	/**
	 * The tags reply is queued before any activity is built so JudgeInvite can load it during
	 * setup; the helper returns only once the grid holds both tags.
	 */
	private JudgeInvite open() {
		backend.reply("getUserTags", 0, "", "[{\"tag\":\"守时\"},{\"tag\":\"专业\"}]", null);
		InviteDetailActivity detail = Robolectric.buildActivity(InviteDetailActivity.class,
				new Intent().putExtra("invitation", invitation(41, 41, "B"))).setup().get();
		Button btn1 = (Button) detail.findViewById(R.id.btn1);
		assertEquals(detail.getString(R.string.inviteDetail_btn_judge), btn1.getText().toString());
		btn1.performClick();
		JudgeInvite judge = Robolectric.buildActivity(JudgeInvite.class, next(detail, JudgeInvite.class)).setup().get();
		GridView tags = (GridView) judge.findViewById(R.id.gridView);
		until(() -> tags.getAdapter() != null && tags.getAdapter().getCount() == 2);
		return judge;
	}

	@Test
	public void starsAndCommentAreSent() {
		backend.reply("evaluate", 0, "", "{}", null);
		JudgeInvite judge = open();
		// The fourth star sets the score of 4 checked in the body.
		judge.findViewById(R.id.iv_star4).performClick();
		((EditText) judge.findViewById(R.id.et_input)).setText("准时，教得好");
		judge.findViewById(R.id.btn_judge).performClick();
		until(judge::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(judge).getResultCode());
		assertEquals(judge.getString(R.string.invitTipMessage_invitJudge_success), ShadowToast.getTextOfLatestToast());
		String body = backend.last("evaluate").body();
		assertTrue(body, body.contains("\"invitId\":41") && body.contains("\"score\":4") && body.contains("准时，教得好"));
	}

	@Test
	public void emptyCommentIsRefusedBeforeSending() {
		JudgeInvite judge = open();
		((EditText) judge.findViewById(R.id.et_input)).setText("  ");
		judge.findViewById(R.id.btn_judge).performClick();
		assertEquals(judge.getString(R.string.judgeInvite_tip2), ShadowToast.getTextOfLatestToast());
		assertFalse(judge.isFinishing());
		assertTrue(backend.requests("evaluate").isEmpty());
	}
}
