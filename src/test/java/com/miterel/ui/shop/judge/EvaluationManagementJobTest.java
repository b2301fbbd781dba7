/*
 * Tests the evaluation screens for shop 9. EvaluationManagement sends shopGetEvaluates and shows
 * the unread banner, the list or the empty tip depending on the reply. The banner leads to
 * EvaluationNewReply and a row leads to EvaluationDetails. Setting the other extra opens the
 * screen as a visitor, and then the details screen shows no reply box.
 */
package com.miterel.ui.shop.judge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.mode.MerchantsJudge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

/** 商户评价管理：评价列表，新评价提示进入未读评价；访客看评价没有回复框 */
@RunWith(RobolectricTestRunner.class)
public class EvaluationManagementJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.user(7);
	}

	private static EvaluationManagement open() {
		// Every test opens shop 9, and each request must carry that shopId.
		return Robolectric.buildActivity(EvaluationManagement.class, new Intent().putExtra("shopId", 9)).setup().get();
	}

	@Test
	public void listsEvaluationsAndOpensTheUnreadOnes() {
		// Two unread and one evaluation. The banner turns visible and shows 2 followed by the
		// newReplyNum text.
		backend.reply("shopGetEvaluates", 0, "", "{\"unreadInfo\":{\"unreadCnt\":2,\"headImg\":\"\"},"
				+ "\"evals\":[{\"eid\":5,\"nick\":\"小王\",\"msg\":\"好\",\"score\":5,\"time\":2000}]}", null);
		EvaluationManagement management = open();
		View banner = management.findViewById(R.id.top_relative);
		TestSupport.until(() -> banner.getVisibility() == View.VISIBLE);
		String body = backend.last("shopGetEvaluates").body();
		assertTrue(body, body.contains("\"shopId\":9"));
		assertEquals("2" + management.getString(R.string.newReplyNum),
				((TextView) management.findViewById(R.id.unread)).getText().toString());
		assertEquals(1, TestSupport.rows((ListView) management.findViewById(R.id.listView)).getCount());

		banner.performClick();
		Intent next = shadowOf(management).getNextStartedActivity();
		assertEquals(EvaluationNewReply.class.getName(), next.getComponent().getClassName());
		// Primed after the banner click but before the next screen is built, because building
		// EvaluationNewReply sends shopGetUnreadEvals.
		backend.reply("shopGetUnreadEvals", 0, "", "[{\"eid\":6,\"nick\":\"小张\",\"msg\":\"还行\",\"score\":3,\"time\":3000}]", null);
		EvaluationNewReply unread = Robolectric.buildActivity(EvaluationNewReply.class, next).setup().get();
		ListView list = (ListView) unread.findViewById(R.id.listView);
		TestSupport.until(() -> TestSupport.rows(list).getCount() > 0);
		assertTrue(backend.last("shopGetUnreadEvals").body().contains("\"shopId\":9"));
	}

	@Test
	public void noEvaluationsShowsTheEmptyTip() {
		// Zero unread and an empty list: the empty tip shows, while both the banner and the list
		// are gone.
		backend.reply("shopGetEvaluates", 0, "", "{\"unreadInfo\":{\"unreadCnt\":0},\"evals\":[]}", null);
		EvaluationManagement management = open();
		TestSupport.until(() -> management.findViewById(R.id.layout_emptyTip).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, management.findViewById(R.id.top_relative).getVisibility());
		assertEquals(View.GONE, management.findViewById(R.id.listView).getVisibility());
	}

	@Test
	public void aVisitorOpensAnEvaluationWithoutTheReplyBox() {
		backend.reply("shopGetEvaluates", 0, "", "{\"unreadInfo\":{\"unreadCnt\":0},\"evals\":["
				+ "{\"eid\":5,\"nick\":\"小王\",\"msg\":\"好\",\"score\":5,\"time\":2000},"
				+ "{\"eid\":6,\"nick\":\"小张\",\"msg\":\"还行\",\"score\":3,\"time\":1000}]}", null);
		EvaluationManagement management = Robolectric.buildActivity(EvaluationManagement.class,
				new Intent().putExtra("shopId", 9).putExtra("other", true)).setup().get();
		ListView list = (ListView) management.findViewById(R.id.listView);
		TestSupport.until(() -> TestSupport.rows(list).getCount() == 2);
		// linear6 on row 1 opens the details, and the intent must carry that row's evaluation, eid
		// 6.
		TestSupport.rows(list).getView(1, null, list).findViewById(R.id.linear6).performClick();
		Intent next = shadowOf(management).getNextStartedActivity();
		assertEquals(6, ((MerchantsJudge) next.getSerializableExtra("merchantsJudge")).getEid());
		EvaluationDetails details = Robolectric.buildActivity(EvaluationDetails.class, next).setup().get();
		// For a visitor, the details screen hides both the comment field and its button.
		assertFalse(details.findViewById(R.id.et_discuss).isShown());
		assertFalse(details.findViewById(R.id.btn_discuss).isShown());
	}
}
