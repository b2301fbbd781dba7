/*
 * Lists the user's own auctions from getAuctions and opens one into AuctionDetail carrying its
 * sid. It then switches to the bids tab and checks that getABids was requested for uid 5.
 */
package com.miterel.ui.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.miterel.R;
import com.miterel.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

/** 我的拍卖：列出我发布的拍品，点开看详情；切到“我竞拍的”加载我的出价 */
@RunWith(RobolectricTestRunner.class)
public class MyAuctionListJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.loggedIn(5);
	}

	@Test
	public void myAuctionsOpenTheirDetailAndMyBidsLoad() throws Exception {
		backend.reply("getAuctions", 0, "", "[{\"sid\":12,\"title\":\"陪练一小时\",\"sPrice\":20,\"st\":1,"
				+ "\"pu\":{\"uid\":5,\"nickname\":\"我\"}}]", null);
		MyAuctionList page = Robolectric.buildActivity(MyAuctionList.class).setup().get();
		ListView list = (ListView) page.findViewById(R.id.listView1);
		// The single auction gives an adapter count above 2, so the adapter holds rows besides it.
		// Position 1 is the row that opens sid 12.
		TestSupport.until(() -> list.getAdapter().getCount() > 2);
		list.performItemClick(null, 1, 0);
		Intent detail = TestSupport.next(page, AuctionDetail.class);
		assertEquals(12, detail.getIntExtra("sid", 0));

		page.findViewById(R.id.btn_myBid).performClick();
		// The switch to the bids tab is done once a getABids request has been recorded.
		TestSupport.until(() -> backend.last("getABids") != null);
		assertTrue(backend.last("getABids").body().contains("\"uid\":5"));
	}
}
