/*
 * Checks the customer's wish list: with one achieved wish, switching to the achieved tab lists it
 * with a pay button, paying opens the prepay screen with the wish id and its cost, and a
 * successful result turns the row into a use button and opens the success web page. The backend
 * answers each named request with queued replies and records what the app sent, which the tests
 * wait on and inspect. A second test shows that a wish with discount 0 is shown and charged at 1
 * yuan.
 */
package com.miterel.ui.makewish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.ui.MyWebView;
import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.ui.issue.PrepayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

/** 我的愿望：切到已达成的愿望，点“支付”进入预支付，付完该行改成已支付并打开成功页 */
@RunWith(RobolectricTestRunner.class)
public class UserWishJobTest {

	/**
	 * Records every request the screens send and answers each by name with the reply queued for
	 * it.
	 */
	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		// Sets up user 7 before any screen is built, because the wish list loads as soon as it is
		// created.
		TestSupport.user(7);
	}

	@Test
	public void paysAnAchievedWish() {
		// One achieved wish (st 2, id 61) for a service priced 80 a unit with discount 5; these
		// figures give the cost of 40 checked below.
		backend.reply("userGetWishingList", 0, "", "[{\"uswid\":61,\"pp\":0,\"st\":2,\"shopWishing\":{\"discount\":5,"
				+ "\"service\":{\"sskid\":3,\"skill\":\"洗车\",\"price\":{\"unit\":80,\"type\":1}}}}]", null);
		UserWishList screen = Robolectric.buildActivity(UserWishList.class).setup().get();
		// Waits for the first list request before switching tabs, so the second request counted
		// next is the one the tab sent.
		TestSupport.until(() -> backend.requests("userGetWishingList").size() == 1);
		screen.findViewById(R.id.layout2).performClick();
		TestSupport.until(() -> backend.requests("userGetWishingList").size() == 2);
		// The tab's request filters on state 2, the same state the reply's wish carries.
		assertTrue(backend.last("userGetWishingList").body().contains("\"st\":[2]"));
		ListView list = (ListView) screen.findViewById(R.id.listView2);
		TestSupport.until(() -> TestSupport.rows(list).getCount() == 1);

		ListAdapter rows = TestSupport.rows(list);
		// Builds the row's view from the adapter so the button text reflects the wish's current
		// state.
		TextView pay = (TextView) rows.getView(0, null, list).findViewById(R.id.bt_type);
		assertEquals(screen.getString(R.string.wish_pay), pay.getText().toString());
		pay.performClick();
		// Paying starts the prepay screen for a result, not as a plain start, so the test can hand
		// a result back below.
		Intent prepay = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(PrepayActivity.class.getName(), prepay.getComponent().getClassName());
		assertEquals(61, prepay.getIntExtra("uswid", 0));
		// Unit price 80 with discount 5 gives a cost of 40.0.
		assertEquals(40.0, prepay.getDoubleExtra("cost", 0), 0.001);

		// Returning RESULT_OK from prepay is what makes the list open the success page and mark
		// the wish as paid.
		shadowOf(screen).receiveResult(prepay, Activity.RESULT_OK, null);
		Intent success = shadowOf(screen).getNextStartedActivity();
		assertEquals(MyWebView.class.getName(), success.getComponent().getClassName());
		// A fresh view from the same adapter shows the row's new state: the pay button has become
		// the use button.
		View row = rows.getView(0, null, list);
		assertEquals(screen.getString(R.string.wish_use), ((TextView) row.findViewById(R.id.bt_type)).getText().toString());
	}

	@Test
	public void aWishShownAtOneYuanIsPaidAtOneYuan() {
		// Same wish, but with discount 0, which the list shows as 1 yuan rather than as free.
		backend.reply("userGetWishingList", 0, "", "[{\"uswid\":62,\"pp\":0,\"st\":2,\"shopWishing\":{\"discount\":0,"
				+ "\"service\":{\"sskid\":3,\"skill\":\"洗车\",\"price\":{\"unit\":80,\"type\":1}}}}]", null);
		UserWishList screen = Robolectric.buildActivity(UserWishList.class).setup().get();
		TestSupport.until(() -> backend.requests("userGetWishingList").size() == 1);
		// Goes straight to the achieved tab without counting requests, since only the row's price
		// and cost are checked here.
		TestSupport.touch(screen.findViewById(R.id.layout2));
		ListView list = (ListView) screen.findViewById(R.id.listView2);
		TestSupport.until(() -> TestSupport.rows(list).getCount() == 1);
		View row = TestSupport.rows(list).getView(0, null, list);
		// The price text ends in "1" plus the currency word, so a discount of 0 shows a price of
		// 1.
		assertTrue(((TextView) row.findViewById(R.id.tv_price)).getText().toString().endsWith("1" + screen.getString(R.string.yuan)));
		row.findViewById(R.id.bt_type).performClick();
		Intent prepay = shadowOf(screen).getNextStartedActivityForResult().intent;
		// The prepay cost matches the shown price of 1.0, not 0.
		assertEquals(1.0, prepay.getDoubleExtra("cost", 0), 0.001);
	}
}
