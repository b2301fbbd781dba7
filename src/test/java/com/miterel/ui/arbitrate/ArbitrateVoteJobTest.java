/*
 * Tests the arbitration hall as uid 20, who is neither party in ARBITRATION (uids 3 and 8).
 * openOthers lists one arbitration, clicks the row whose item is a KYInvitation, opens
 * OtherArbitrateDetailed and checks its 3 positive votes. The tests then vote or comment and check
 * the counts, the toasts and the recorded request bodies.
 */
package com.miterel.ui.arbitrate;

import static com.miterel.TestSupport.next;
import static com.miterel.TestSupport.until;
import static com.miterel.TestSupport.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.mode.KYInvitation;
import com.miterel.ui.from.menu.ArbitrateMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 仲裁大厅：看别人的仲裁，给一方投票 */
@RunWith(RobolectricTestRunner.class)
public class ArbitrateVoteJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		user(20);
	}

	/** 仲裁大厅列出一条别人的仲裁，点开它 */
	private OtherArbitrateDetailed openOthers() {
		// Both the hall list and the detail load answer with ARBITRATION in status 0, and the list
		// reply wraps it as a one-item array.
		backend.reply("getArbs", 0, "", "[" + String.format(ArbitrateJobTest.ARBITRATION, 0) + "]", null);
		backend.reply("getSelArb", 0, "", String.format(ArbitrateJobTest.ARBITRATION, 0), null);
		ArbitrateMainActivity hall = Robolectric.buildActivity(ArbitrateMainActivity.class).setup().get();
		ListView listView = (ListView) hall.findViewById(R.id.listView);
		// A one-element array lets the lambda hand back the position; items of other types are
		// skipped.
		int[] row = { -1 };
		until(() -> {
			for (int i = 0; i < listView.getCount(); i++) {
				if (listView.getItemAtPosition(i) instanceof KYInvitation) {
					row[0] = i;
				}
			}
			return row[0] >= 0;
		});
		// The first page is asked for from skip 0.
		assertTrue(backend.last("getArbs").body().contains("\"skip\":0"));
		listView.performItemClick(null, row[0], 0);
		OtherArbitrateDetailed other = Robolectric.buildActivity(OtherArbitrateDetailed.class,
				next(hall, OtherArbitrateDetailed.class)).setup().get();
		until(() -> backend.last("getSelArb") != null);
		assertEquals("3", ((TextView) other.findViewById(R.id.positive_tv_supportnum)).getText().toString());
		return other;
	}

	@Test
	public void voteForTheSubmitter() {
		backend.reply("voteArb", 0, "", "{}", null);
		OtherArbitrateDetailed other = openOthers();
		// The positive side is the submitter's, so the count must go from 3 to 4 and the body must
		// carry side 0.
		other.findViewById(R.id.positive_relativelayout).performClick();
		TextView votes = (TextView) other.findViewById(R.id.positive_tv_supportnum);
		until(() -> "4".contentEquals(votes.getText()));
		assertEquals(other.getString(R.string.arbitrateDetail_tip2), ShadowToast.getTextOfLatestToast());
		String body = backend.last("voteArb").body();
		assertTrue(body, body.contains("\"id\":5") && body.contains("\"side\":0"));
	}

	/** After a vote, 评论 with a statement sent switches to the reviewers, and 收起 brings the explanations back. */
	@Test
	public void closeReviewersAfterAStatement() {
		backend.reply("voteArb", 0, "", "{}", null);
		backend.reply("addArbReview", 0, "", "{}", null);
		backend.reply("getArbReviewers", 0, "", "[]", null);
		OtherArbitrateDetailed other = openOthers();
		// Waits until the detail's own loads are done before voting.
		until(TestSupport::settled);
		other.findViewById(R.id.positive_relativelayout).performClick();
		until(() -> "4".contentEquals(((TextView) other.findViewById(R.id.positive_tv_supportnum)).getText()));
		other.findViewById(R.id.img_review).performClick();
		Intent say = next(other, Statement.class);
		Statement statement = Robolectric.buildActivity(Statement.class, say).setup().get();
		((EditText) statement.findViewById(R.id.et_input1)).setText("老李说得对");
		statement.findViewById(R.id.btn_next).performClick();
		until(statement::isFinishing);
		// RESULT_OK from the statement screen is handed back as the system would do; the reviewers
		// load that follows is what the next wait looks for.
		shadowOf(other).receiveResult(say, Activity.RESULT_OK, null);
		until(() -> backend.last("getArbReviewers") != null && TestSupport.settled());
		other.findViewById(R.id.layout_close_review).performClick();
		// After 收起 only the open toggle shows again.
		assertTrue(other.findViewById(R.id.layout_open_review).isShown());
		assertFalse(other.findViewById(R.id.layout_close_review).isShown());
	}

	@Test
	public void voteRefusalsAreShown() {
		OtherArbitrateDetailed other = openOthers();
		// This reply is set after openOthers, since only voteArb is asked here; code 16 shows the
		// server's message, and code 7 shows the screen's own 投票失败.
		backend.reply("voteArb", 16, "不能给自己投票", null, null);
		other.findViewById(R.id.negative_relativelayout).performClick();
		until(() -> "不能给自己投票".equals(ShadowToast.getTextOfLatestToast()));
		backend.reply("voteArb", 7, "内部错误", null, null);
		other.findViewById(R.id.negative_relativelayout).performClick();
		until(() -> "投票失败".equals(ShadowToast.getTextOfLatestToast()));
		// Neither refused vote may change the negative count of 1.
		assertEquals("1", ((TextView) other.findViewById(R.id.negative_tv_supportnum)).getText().toString());
	}
}
