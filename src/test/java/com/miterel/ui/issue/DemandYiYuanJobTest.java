/*
 * Covers the 一元需求 page: it lists the ready-made demands from getdemandForOne, posts one through
 * postDemand when 邀请 is touched, and hands the new did and price to PrepayActivity. A cancelled
 * prepay result delivered back to the page must produce the tip12 toast.
 */
package com.miterel.ui.issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 一元需求：列出可发的一元需求，点“邀请”发布后去预付，预付结果以提示告知 */
@RunWith(RobolectricTestRunner.class)
public class DemandYiYuanJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.loggedIn(5);
	}

	@Test
	public void oneYuanDemandIsPostedAndPrepaid() throws Exception {
		// The only template has dcid 4 and price 1; both reappear below in the request and in the
		// prepay Intent.
		backend.reply("getdemandForOne", 0, "", "[{\"dcid\":4,\"skill\":\"跑腿\",\"detail\":\"帮忙取快递\","
				+ "\"addr\":\"南门\",\"price\":1}]", null);
		backend.reply("postDemand", 0, "", "{\"did\":40,\"bid\":1}", null);
		ActivityController<DemandYiYuan> controller = Robolectric.buildActivity(DemandYiYuan.class).setup();
		DemandYiYuan page = controller.get();
		ListView list = (ListView) page.findViewById(R.id.listView);
		// Exactly one row: this adapter adds none of its own, unlike the demand lists.
		TestSupport.until(() -> list.getAdapter().getCount() == 1);
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("帮忙取快递", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());

		row.findViewById(R.id.btn_invite).performClick();
		Intent prepay = TestSupport.next(page, PrepayActivity.class);
		String body = backend.last("postDemand").body();
		// The template's dcid is sent under the key cid, together with its skill.
		assertTrue(body, body.contains("跑腿") && body.contains("\"cid\":4"));
		// cost comes from the template's price (1), and did comes from the postDemand reply (40),
		// not from the template.
		assertEquals(1d, prepay.getDoubleExtra("cost", 0), 0);
		assertEquals(40, prepay.getIntExtra("did", 0));

		// receiveResult stands in for PrepayActivity returning RESULT_CANCELED, so the page's
		// result handling runs without a real prepay screen.
		shadowOf(page).receiveResult(prepay, Activity.RESULT_CANCELED, null);
		assertEquals(page.getString(R.string.issueNeed_showToast_tip12), ShadowToast.getTextOfLatestToast());
	}
}
