package com.miterel.ui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.mode.KYDemand;
import com.miterel.ui.issue.DemandDetail;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

/** 首页：按服务器给的模块显示需求列表，点一条需求进需求详情 */
@RunWith(RobolectricTestRunner.class)
public class HomeFrameJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.user(42).setCheckGift(true);
	}

	@Test
	public void theHomeModulesListDemandsThatOpenTheirDetail() throws Exception {
		backend.reply("getClientModuleNew", 0, "", "[{\"uiDef\":\"banner\",\"item\":[]},"
				+ "{\"uiDef\":\"demands\",\"item\":[{\"did\":9,\"desc\":\"拍婚纱照\",\"skills\":[\"摄影\"]}]}]", null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView demands = (ListView) main.findViewById(R.id.listdemand);
		TestSupport.until(() -> demands.getAdapter() != null && demands.getAdapter().getCount() > demands.getHeaderViewsCount());
		assertEquals("index", new JSONObject(backend.last("getClientModuleNew").body()).getString("ui"));

		int first = demands.getHeaderViewsCount();
		KYDemand shown = (KYDemand) demands.getItemAtPosition(first);
		assertEquals(9, shown.getDid());
		demands.performItemClick(null, first, first);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertNotNull("no demand opened", detail);
		assertEquals(DemandDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(9, detail.getIntExtra("did", 0));
	}
}
