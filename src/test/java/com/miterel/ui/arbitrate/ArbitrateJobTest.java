/*
 * Robolectric tests for filing an arbitration from an invitation detail screen and for stating a
 * side in one. They run against a BackendStandIn that answers each API by name with a code, a
 * message and data. setUp starts the backend and makes uid 3 the current user, who is both inviter
 * and submitter in ARBITRATION. Each test registers its replies before the screen sends the
 * request, drives the screens by clicks and forwards results between screens by hand. It then
 * checks the toast, the popup or the recorded request body.
 */
package com.miterel.ui.arbitrate;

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
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.mode.KYArbitration;
import com.miterel.mode.KYInvitation;
import com.miterel.ui.invite.InviteDetailActivity;
import com.miterel.ui.invite.Invite_InputReasonActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 申请仲裁并陈述：退款僵持的邀约里写理由申请仲裁，仲裁中再发表陈述 */
@RunWith(RobolectricTestRunner.class)
public class ArbitrateJobTest {

	/** getSelArb 的应答：老李（uid 3）发起，3 票对 1 票；%d 是仲裁状态 */
	static final String ARBITRATION = "{\"inviter\":{\"uid\":3,\"nickname\":\"老李\",\"headImg\":\"\"},"
			+ "\"invitee\":{\"uid\":8,\"nickname\":\"小王\",\"headImg\":\"\"},\"evt\":{\"amount\":200},"
			+ "\"arbitration\":{\"id\":5,\"submitter\":3,\"status\":%d,\"posVotes\":{\"cnt\":3},\"negVotes\":{\"cnt\":1},"
			+ "\"explains\":[{\"side\":0,\"comment\":\"他没来\",\"time\":1900000000000}]}}";

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		// uid 3 equals the submitter in ARBITRATION, and argueInMyArbitration expects side 0 for
		// this user.
		user(3);
	}

	/** 邀约详情里有这个仲裁（状态 46，仲裁中或已结束） */
	static InviteDetailActivity arbitratedDetail(int arbitrationStatus) {
		KYInvitation invitation = invitation(46, 46, "A");
		KYArbitration arbitration = new KYArbitration();
		arbitration.setId(5);
		arbitration.setStatus(arbitrationStatus);
		invitation.setArbitration(arbitration);
		return Robolectric.buildActivity(InviteDetailActivity.class,
				new Intent().putExtra("invitation", invitation)).setup().get();
	}

	/** 邀约详情（邀请人、退款被拒）点“申请仲裁”，写下理由，把它交回详情页 */
	private static void fileWithReason(String reason) {
		// An invitation in state 45 offers 申请仲裁 on btn2, which is checked before the click.
		InviteDetailActivity detail = Robolectric.buildActivity(InviteDetailActivity.class,
				new Intent().putExtra("invitation", invitation(45, 45, "A"))).setup().get();
		Button btn2 = (Button) detail.findViewById(R.id.btn2);
		assertEquals(detail.getString(R.string.inviteDetail_btn_arbitrate), btn2.getText().toString());
		btn2.performClick();
		Intent ask = next(detail, Invite_InputReasonActivity.class);
		Invite_InputReasonActivity input = Robolectric.buildActivity(Invite_InputReasonActivity.class, ask).setup().get();
		((EditText) input.findViewById(R.id.et_input)).setText(reason);
		input.findViewById(R.id.btn_next).performClick();
		assertTrue(input.isFinishing());
		// The reason screen only finishes with its result; this hands that Intent back to the
		// detail under the request Intent, as the system would, and the submitArb request is
		// awaited only after it.
		shadowOf(detail).receiveResult(ask, Activity.RESULT_OK, shadowOf(input).getResultIntent());
	}

	@Test
	public void fileAnArbitrationWithAReason() {
		backend.reply("submitArb", 0, "", "{\"id\":5,\"submitter\":3,\"status\":0}", null);
		fileWithReason("对方没有到场");
		// Success shows a popup, and the body must carry the invitation's id 45 and the typed
		// reason.
		until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		String body = backend.last("submitArb").body();
		assertTrue(body, body.contains("\"invitId\":45") && body.contains("对方没有到场"));
	}

	@Test
	public void serverRefusalsAreShown() {
		// Code 4444 should show the server's message as sent, and code 7 the screen's own generic
		// failure text, so one reason covers both branches.
		backend.reply("submitArb", 4444, "已经申请过仲裁", null, null);
		fileWithReason("对方没有到场");
		until(() -> "已经申请过仲裁".equals(ShadowToast.getTextOfLatestToast()));
		backend.reply("submitArb", 7, "内部错误", null, null);
		fileWithReason("对方没有到场");
		until(() -> "申请仲裁失败，请稍候重试".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void emptyReasonStaysOnTheInputScreen() {
		Invite_InputReasonActivity input = Robolectric.buildActivity(Invite_InputReasonActivity.class).setup().get();
		((EditText) input.findViewById(R.id.et_input)).setText("  ");
		// Two spaces count as no reason: the screen toasts invite_inputReason_tip1 and stays open.
		input.findViewById(R.id.btn_next).performClick();
		assertEquals(input.getString(R.string.invite_inputReason_tip1), ShadowToast.getTextOfLatestToast());
		assertFalse(input.isFinishing());
	}

	@Test
	public void argueInMyArbitration() {
		// Status 0 with 3 votes for and 1 against; 3 of 4 votes is the 75% awaited on the
		// submitter's side.
		backend.reply("getSelArb", 0, "", String.format(ARBITRATION, 0), null);
		backend.reply("addArbExplain", 0, "", "{}", null);
		InviteDetailActivity detail = arbitratedDetail(0);
		detail.findViewById(R.id.btn1).performClick();
		MyArbitrateDetailed mine = Robolectric.buildActivity(MyArbitrateDetailed.class,
				next(detail, MyArbitrateDetailed.class)).setup().get();
		TextView left = (TextView) mine.findViewById(R.id.positive_tv_supportrank);
		until(() -> "75%".contentEquals(left.getText()));
		assertEquals("老李", ((TextView) mine.findViewById(R.id.positive_nick)).getText().toString());

		mine.findViewById(R.id.img_comment).performClick();
		Intent say = next(mine, Statement.class);
		// The user is the submitter, so the statement is sent for side 0.
		assertEquals(0, say.getIntExtra("side", -1));
		Statement statement = Robolectric.buildActivity(Statement.class, say).setup().get();
		// A click with the field empty only toasts statement_tip1; the second click sends
		// addArbExplain with arbitration id 5.
		statement.findViewById(R.id.btn_next).performClick();
		assertEquals(statement.getString(R.string.statement_tip1), ShadowToast.getTextOfLatestToast());
		((EditText) statement.findViewById(R.id.et_input1)).setText("我等了一小时");
		statement.findViewById(R.id.btn_next).performClick();
		until(statement::isFinishing);
		String body = backend.last("addArbExplain").body();
		assertTrue(body, body.contains("\"id\":5") && body.contains("\"side\":0") && body.contains("我等了一小时"));
	}

	/** 我的仲裁：看过一个有陈述的仲裁，再打开一个没有陈述的，切到评审再收起，不显示前一个的陈述 */
	@Test
	public void closingReviewersShowsOnlyThisArbitrationsExplains() {
		backend.reply("getArbReviewers", 0, "", "[]", null);
		String withExplain = String.format(ARBITRATION, 0);
		// The regex is greedy, but ARBITRATION holds only one array, explains, so the second reply
		// is the same arbitration with "explains":[].
		for (String reply : new String[] { withExplain, withExplain.replaceFirst("\\[.*\\]", "[]") }) {
			backend.reply("getSelArb", 0, "", reply, null);
			MyArbitrateDetailed mine = Robolectric.buildActivity(MyArbitrateDetailed.class,
					new Intent().putExtra("arbitrate_id", 5)).setup().get();
			// Waiting for settled as well lets the load finish before the review toggles are
			// clicked.
			until(() -> "75%".contentEquals(((TextView) mine.findViewById(R.id.positive_tv_supportrank)).getText())
					&& TestSupport.settled());
			mine.findViewById(R.id.layout_open_review).performClick();
			until(TestSupport::settled);
			mine.findViewById(R.id.layout_close_review).performClick();
			ListView list = (ListView) mine.findViewById(R.id.arbitrate_pulltorefreshlist);
			// After 收起 the list must hold this arbitration's own explains: one row for the first
			// reply and none for the second, not the row left from the first screen.
			assertEquals(reply.contains("他没来") ? 1 : 0, TestSupport.rows(list).getCount());
		}
	}
}
