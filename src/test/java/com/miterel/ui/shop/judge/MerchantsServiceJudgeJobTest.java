/*
 * Drives the shop's rating screens from start to finish. MerchantsServiceJudge lists the ratings
 * fetched for user 7, and a tapped row starts EvaluationDetails, where a typed reply is posted to
 * shopReplyEvaluate. Each test gets a fresh backend in setUp. Answers must be registered with
 * reply before the screen that asks for them is built or clicked.
 */
package com.miterel.ui.shop.judge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 我的服务评价：列出评价，点开一条回复评价人 */
@RunWith(RobolectricTestRunner.class)
public class MerchantsServiceJudgeJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.user(7);
	}

	/**
	 * Shared path for both tests. It registers a one-row getAllMyEvas answer with eid 5, waits for
	 * the list, and checks that the selUid extra went out as uid 7. It then clicks the row's
	 * linear6 area and builds EvaluationDetails from the intent that click started, so the details
	 * screen sees exactly the extras the list put on it.
	 */
	private EvaluationDetails openFirstEvaluation() {
		backend.reply("getAllMyEvas", 0, "", "[{\"eid\":5,\"nick\":\"小王\",\"msg\":\"很准时\",\"score\":4,\"time\":2000}]", null);
		MerchantsServiceJudge judge = Robolectric.buildActivity(MerchantsServiceJudge.class,
				new Intent().putExtra("selUid", 7)).setup().get();
		ListView list = (ListView) judge.findViewById(R.id.listView);
		// The list fills asynchronously, so this polls until the adapter holds a row instead of
		// reading the count once.
		TestSupport.until(() -> TestSupport.rows(list).getCount() > 0);
		assertTrue(backend.last("getAllMyEvas").body().contains("\"uid\":7"));

		// getView builds row 0 straight from the adapter, so its children can be read and clicked
		// without laying out the ListView.
		View row = TestSupport.rows(list).getView(0, null, list);
		assertEquals("小王", ((TextView) row.findViewById(R.id.judge)).getText().toString());
		row.findViewById(R.id.linear6).performClick();
		Intent next = shadowOf(judge).getNextStartedActivity();
		assertEquals(EvaluationDetails.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(EvaluationDetails.class, next).setup().get();
	}

	@Test
	public void readsMyRatingsAndRepliesToOne() {
		backend.reply("shopReplyEvaluate", 0, "", "{}", null);
		EvaluationDetails details = openFirstEvaluation();
		((EditText) details.findViewById(R.id.et_discuss)).setText("谢谢");
		details.findViewById(R.id.btn_discuss).performClick();
		// The reply is sent asynchronously, so the body is read only after the request has been
		// recorded.
		TestSupport.until(() -> backend.last("shopReplyEvaluate") != null);
		String body = backend.last("shopReplyEvaluate").body();
		// eid 5 can only come from the row that was opened, which proves the evaluation's id
		// travelled through the intent into the reply.
		assertTrue(body, body.contains("\"eid\":5") && body.contains("谢谢"));
	}

	@Test
	public void blankReplyIsRefusedBeforeSending() {
		EvaluationDetails details = openFirstEvaluation();
		((EditText) details.findViewById(R.id.et_discuss)).setText("  ");
		details.findViewById(R.id.btn_discuss).performClick();
		// Two spaces count as blank. The click itself toasts getDetail_tip1 and records no
		// shopReplyEvaluate request, so both checks can run without waiting.
		assertEquals(details.getString(R.string.getDetail_tip1), ShadowToast.getTextOfLatestToast());
		assertTrue(backend.requests("shopReplyEvaluate").isEmpty());
	}
}
