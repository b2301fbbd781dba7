package com.miterel.ui.issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.ui.from.menu.DemandMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

/** 浏览需求：需求列表按距离加载，点一条看详情，“我的需求”列出我发布的需求 */
@RunWith(RobolectricTestRunner.class)
public class BrowseDemandsJobTest {

	static final String DEMAND = "{\"did\":31,\"desc\":\"周末拍一组照片\",\"skills\":[\"摄影\"],\"site\":\"体育馆\","
			+ "\"amount\":30,\"num\":2,\"st\":2,\"pu\":{\"uid\":8,\"nickname\":\"小王\",\"sex\":\"女\"}}";

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.loggedIn(5);
	}

	@Test
	public void demandListOpensDetailAndMyDemands() throws Exception {
		backend.reply("getDemands", 0, "", "[" + DEMAND + "]", null);
		DemandMain main = Robolectric.buildActivity(DemandMain.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.listView);
		TestSupport.until(() -> list.getAdapter().getCount() > 2);
		assertTrue(backend.last("getDemands").body().contains("\"sortBy\":\"nearest\""));

		list.performItemClick(null, 1, 0);
		Intent detail = TestSupport.next(main, DemandDetail.class);
		assertEquals(31, detail.getIntExtra("did", 0));

		main.findViewById(R.id.btn_mine_demand).performClick();
		MyIssuanceList mine = Robolectric.buildActivity(MyIssuanceList.class,
				TestSupport.next(main, MyIssuanceList.class)).setup().get();
		ListView myList = (ListView) mine.findViewById(R.id.listView1);
		TestSupport.until(() -> myList.getAdapter().getCount() > 1);
		assertTrue(backend.last("getDemands").body().contains("\"isMine\":true"));
		myList.performItemClick(null, 1, 0);
		assertEquals(31, TestSupport.next(mine, DemandDetail.class).getIntExtra("did", 0));
	}
}
