/*
 * Checks that an ended arbitration, opened from an invitation's detail screen, shows the vote
 * percentages, the submitter's nickname, the amount the invitee receives and the stated reason.
 * The getSelArb reply is queued before the detail screen is built, because ArbitrateResult fetches
 * the arbitration as soon as it starts. The test then follows the intent the detail screen started
 * into ArbitrateResult.
 */
package com.miterel.ui.arbitrate;

import static com.miterel.TestSupport.next;
import static com.miterel.TestSupport.until;
import static com.miterel.TestSupport.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.miterel.R;
import com.miterel.ui.invite.InviteDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

/** 仲裁结果：邀约详情里查看已结束的仲裁，票数比例和分到的金额 */
@RunWith(RobolectricTestRunner.class)
public class ArbitrateResultJobTest {

	@Test
	public void showsTheVoteAndTheSplit() throws Exception {
		BackendStandIn backend = BackendStandIn.start();
		user(3);
		backend.reply("getSelArb", 0, "", String.format(ArbitrateJobTest.ARBITRATION, 1), null);
		InviteDetailActivity detail = ArbitrateJobTest.arbitratedDetail(1);
		detail.findViewById(R.id.btn1).performClick();
		ArbitrateResult result = Robolectric.buildActivity(ArbitrateResult.class,
				next(detail, ArbitrateResult.class)).setup().get();
		TextView left = (TextView) result.findViewById(R.id.left_btn_support);
		// The percentages are filled in only after the getSelArb reply is handled, so the test
		// waits for this one field before it reads the others.
		until(() -> "75%".contentEquals(left.getText()));
		assertEquals("25%", ((TextView) result.findViewById(R.id.right_btn_support)).getText().toString());
		assertEquals("老李", ((TextView) result.findViewById(R.id.left_nick)).getText().toString());
		// 邀请人发起并得到 75% 的支持：受邀方分到 200 × 25% = 50 元
		assertEquals("50.0" + result.getString(R.string.yuan),
				((TextView) result.findViewById(R.id.tv_timeprice)).getText().toString());
		assertTrue(((TextView) result.findViewById(R.id.yuanyin)).getText().toString().contains("他没来"));
		// The fetch must name arbitration id 5, the one the detail screen points at.
		assertTrue(backend.last("getSelArb").body().contains("\"id\":5"));
	}
}
