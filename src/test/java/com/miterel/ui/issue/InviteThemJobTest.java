/*
 * Follows poster uid 8 from choosing bidders in DemandDetail, through InviteThem, which sends the
 * invitation, to PayActivity, which pays for it from the balance. sendInvit's reply hands
 * invitation ids and an amount forward, and ensureInvit must carry those same ids. InviteThem and
 * PayActivity keep static fields that survive across tests, so tearDown resets them. The second
 * test takes the touch-only route from 我的, choosing nine of ten bidders among rows that must be
 * scrolled to.
 */
package com.miterel.ui.issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.ui.adapter.DemandDetailAdapter;
import com.miterel.ui.invite.PayActivity;
import com.miterel.ui.page.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import standin.BackendStandIn;

/** 邀请投标者：发布者在需求详情选中两人，发出邀请单，再从余额为两人付款 */
@RunWith(RobolectricTestRunner.class)
public class InviteThemJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.loggedIn(8);
	}

	/**
	 * bidders and both handler fields are static and would otherwise carry one test's state into
	 * the next.
	 */
	@After
	public void tearDown() {
		InviteThem.bidders = new ArrayList<>();
		InviteThem.handler = null;
		PayActivity.handler = null;
	}

	@Test
	public void chosenBiddersAreInvitedAndPaidFor() throws Exception {
		// A fixed millisecond start time; aet is one hour (3600000 ms) later, so the invitation
		// has a defined time span.
		long start = 1900000000000L;
		backend.reply("getSelDemand", 0, "", "{\"demand\":{\"did\":31,\"desc\":\"周末拍一组照片\",\"skills\":[\"摄影\"],"
				+ "\"bid\":30,\"num\":2,\"st\":2,\"pp\":0,\"site\":\"人民公园\",\"ast\":" + start + ",\"aet\":" + (start + 3600000)
				+ ",\"pu\":{\"uid\":8,\"nickname\":\"小王\"}},\"bidders\":[{\"desc\":\"我会拍\",\"bp\":{\"uid\":9,\"nickname\":\"阿九\"}},"
				+ "{\"desc\":\"我也会\",\"bp\":{\"uid\":10,\"nickname\":\"阿十\"}}]}", null);
		DemandDetail detail = Robolectric.buildActivity(DemandDetail.class, new Intent().putExtra("did", 31)).setup().get();
		ListView list = (ListView) detail.findViewById(R.id.listView);
		TestSupport.until(() -> list.getAdapter().getCount() > 2);
		detail.findViewById(R.id.btn_choose).performClick();
		DemandDetailAdapter adapter = (DemandDetailAdapter) TestSupport.rows(list);
		adapter.getView(0, null, list).findViewById(R.id.iv_choose).performClick();
		adapter.getView(1, null, list).findViewById(R.id.iv_choose).performClick();
		// btn_invite only becomes enabled after the choices register, so the wait precedes the
		// click.
		TestSupport.until(() -> detail.findViewById(R.id.btn_invite).isEnabled());
		detail.findViewById(R.id.btn_invite).performClick();
		InviteThem invite = Robolectric.buildActivity(InviteThem.class,
				TestSupport.next(detail, InviteThem.class)).setup().get();

		// Two invitation ids, one per bidder; amount 60 is 2 bidders × bid 30, which becomes the
		// pay cost.
		backend.reply("sendInvit", 0, "", "{\"invitId\":[61,62],\"accountNow\":100,\"amount\":60}", null);
		// Cash 100 covers the 60 due, so PayActivity should offer payment rather than recharge.
		backend.reply("getCashbox", 0, "", "{\"cash\":100,\"recharge\":0}", null);
		invite.findViewById(R.id.btn_post).performClick();
		Intent payIntent = TestSupport.next(invite, PayActivity.class);
		String body = backend.last("sendInvit").body();
		assertTrue(body, body.contains("9") && body.contains("10") && body.contains("人民公园") && body.contains("31"));
		assertEquals(60.0, payIntent.getDoubleExtra("cost", 0), 0.001);

		backend.reply("ensureInvit", 0, "", "{}", null);
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
		// Payment is touched only after the cashbox reply has been applied to the screen.
		TestSupport.until(() -> backend.last("getCashbox") != null && TestSupport.settled());
		pay.findViewById(R.id.imgBtn_ok).performClick();
		TestSupport.until(() -> backend.last("ensureInvit") != null && TestSupport.popup() != null);
		String paid = backend.last("ensureInvit").body();
		// ensureInvit must send back the ids that sendInvit issued.
		assertTrue(paid, paid.contains("[61,62]"));
		TestSupport.clickInPopup(R.id.btnOK);
		TestSupport.until(pay::isFinishing);
		// The pay result is handed to invite by hand, with the code PayActivity actually set;
		// invite must then finish with RESULT_OK.
		shadowOf(invite).receiveResult(payIntent, shadowOf(pay).getResultCode(), null);
		assertTrue(invite.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(invite).getResultCode());
	}

	/**
	 * From the start, user 8: 我的 → 我的需求 → his demand with ten bidders; he chooses nine and touches 邀请他们.
	 * Below the three rows of their pictures he scrolls to the date and 发布: each takes a touch, and the
	 * invitation carries all nine.
	 */
	@Test
	public void nineOfTenBiddersAreInvitedByTouch() throws Exception {
		// num 9 allows nine invitees; the bid of 30 makes nine cost 270.
		String demand = "{\"did\":31,\"desc\":\"周末拍一组照片\",\"skills\":[\"摄影\"],\"bid\":30,\"num\":9,\"st\":2,\"pp\":0,"
				+ "\"vd\":3,\"site\":\"人民公园\",\"pu\":{\"uid\":8,\"nickname\":\"小王\"}}";
		StringBuilder bidders = new StringBuilder();
		// Ten bidders, uids 9 to 18, each with a nickname ending in its uid so a row can be found
		// by text; commas go before every entry but the first.
		for (int uid = 9; uid <= 18; uid++) {
			bidders.append(uid == 9 ? "" : ",").append("{\"desc\":\"我会拍\",\"bp\":{\"uid\":").append(uid)
					.append(",\"nickname\":\"摄影师").append(uid).append("\"}}");
		}
		backend.reply("getDemands", 0, "", "[" + demand + "]", null);
		backend.reply("getSelDemand", 0, "", "{\"demand\":" + demand + ",\"bidders\":[" + bidders + "]}", null);
		MainActivity main = TestSupport.mine(backend, "{\"uid\":8,\"nickname\":\"小王\",\"hxName\":\"hx8\"}");
		TestSupport.touch(TestSupport.scrollTo(main, R.id.layout_myissueNeed));
		MyIssuanceList mine = TestSupport.follow(main, MyIssuanceList.class);
		ListView myList = (ListView) mine.findViewById(R.id.listView1);
		TestSupport.until(() -> TestSupport.settled() && TestSupport.withText(myList, "人民公园") != null);
		TestSupport.touch(TestSupport.withText(myList, "人民公园"));
		DemandDetail detail = TestSupport.follow(mine, DemandDetail.class);
		ListView list = (ListView) detail.findViewById(R.id.listView);
		// Ten bidders plus this adapter's extra rows, so more than 10.
		TestSupport.until(() -> TestSupport.settled() && list.getAdapter().getCount() > 10);
		TestSupport.touch(detail.findViewById(R.id.btn_choose));
		// Bidders 9 to 17 are chosen and 18 is left out; each row is scrolled into view before the
		// touch.
		for (int uid = 9; uid <= 17; uid++) {
			TestSupport.touch(TestSupport.scrollTo(list, "摄影师" + uid, R.id.iv_choose));
		}
		TestSupport.touch(detail.findViewById(R.id.btn_invite));
		InviteThem invite = TestSupport.follow(detail, InviteThem.class);

		// Date and time are each set through a picker popup confirmed with btn_datetime_sure; time
		// must end up positive in the request.
		TestSupport.touch(TestSupport.scrollTo(invite, R.id.layout_date));
		TestSupport.touch(TestSupport.popup().getContentView().findViewById(R.id.btn_datetime_sure));
		TestSupport.touch(TestSupport.scrollTo(invite, R.id.layout_time));
		TestSupport.touch(TestSupport.popup().getContentView().findViewById(R.id.btn_datetime_sure));
		backend.reply("sendInvit", 0, "", "{\"invitId\":[61,62,63,64,65,66,67,68,69],\"accountNow\":300,\"amount\":270}", null);
		TestSupport.touch(TestSupport.scrollTo(invite, R.id.btn_post));
		TestSupport.until(() -> backend.last("sendInvit") != null);
		JSONObject sent = new JSONObject(backend.last("sendInvit").body());
		// invitee lists the chosen uids in ascending order, with 18 absent.
		assertEquals("[9,10,11,12,13,14,15,16,17]", sent.getJSONArray("invitee").toString());
		assertTrue(sent.getLong("time") > 0);
	}
}
