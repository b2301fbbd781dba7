/*
 * Checks the user's bargain list, where a row whose curCnt has reached its needCnt (3 of 3) shows
 * a pay button. The list reply is queued before the screen is built because the fetch happens
 * during setup. Paying starts PrepayActivity for a result. A RESULT_OK passed back by hand opens
 * MyWebView and leaves the list empty.
 */
package com.miterel.ui.shop.bargain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.ui.MyWebView;
import com.miterel.ui.issue.PrepayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

/** 我的砍价：砍够人数的一行点“支付”进入预支付，付完该行移除并打开成功页 */
@RunWith(RobolectricTestRunner.class)
public class UserBargainJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.user(7);
	}

	@Test
	public void paysABargainThatHasEnoughHelpers() {
		backend.reply("userGetHBList", 0, "", "[{\"ushid\":52,\"pp\":0,\"needCnt\":3,\"curCnt\":3,\"dPrice\":30,"
				+ "\"shopHB\":{\"service\":{\"skill\":\"理发\",\"price\":{\"unit\":60,\"type\":1}}}}]", null);
		UserBargainList screen = Robolectric.buildActivity(UserBargainList.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listView);
		TestSupport.until(() -> TestSupport.rows(list).getCount() == 1);
		assertTrue(backend.last("userGetHBList").body().contains("\"skip\":0"));

		TextView pay = (TextView) TestSupport.rows(list).getView(0, null, list).findViewById(R.id.bt_type);
		assertEquals(screen.getString(R.string.wish_pay), pay.getText().toString());
		pay.performClick();
		Intent prepay = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(PrepayActivity.class.getName(), prepay.getComponent().getClassName());
		// The ushid 52 comes from the row. pay_type 2 is the value the screen sends for paying a
		// bargain.
		assertEquals(52, prepay.getIntExtra("ushid", 0));
		assertEquals(2, prepay.getIntExtra("pay_type", 0));

		shadowOf(screen).receiveResult(prepay, Activity.RESULT_OK, null);
		assertEquals(MyWebView.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// The count is read right after receiveResult with no wait, so the row is removed on the
		// main thread as the result is handled.
		assertEquals(0, TestSupport.rows(list).getCount());
	}
}
