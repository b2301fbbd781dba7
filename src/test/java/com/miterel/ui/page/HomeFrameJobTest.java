package com.miterel.ui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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

/** 首页：按服务器给的模块显示需求列表，点一条需求进需求详情；切到动态页签取动态 */
@RunWith(RobolectricTestRunner.class)
public class HomeFrameJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.user(42).setCheckGift(true);
	}

	/** Opens the home tab once its demand list shows the module's one demand. */
	private MainActivity startWithADemand() {
		backend.reply("getClientModuleNew", 0, "", "[{\"uiDef\":\"banner\",\"item\":[]},"
				+ "{\"uiDef\":\"demands\",\"item\":[{\"did\":9,\"desc\":\"拍婚纱照\",\"skills\":[\"摄影\"]}]}]", null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView demands = (ListView) main.findViewById(R.id.listdemand);
		TestSupport.until(() -> demands.getAdapter() != null && demands.getAdapter().getCount() > demands.getHeaderViewsCount());
		return main;
	}

	@Test
	public void theHomeModulesListDemandsThatOpenTheirDetail() throws Exception {
		MainActivity main = startWithADemand();
		ListView demands = (ListView) main.findViewById(R.id.listdemand);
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

	/** 需求 then 动态: the switch clears the hidden demand rows' images, rows that keep their holders in their tags. */
	@Test
	public void theDynamicsTabReplacesTheDemandRows() throws Exception {
		backend.reply("getSkills", 0, "", "[]", null);
		MainActivity main = startWithADemand();
		main.findViewById(R.id.demand_tv).performClick();
		TestSupport.until(TestSupport::settled);
		main.findViewById(R.id.dynamic_tv).performClick();
		TestSupport.until(() -> backend.last("getSkills") != null);
		assertEquals(8, new JSONObject(backend.last("getSkills").body()).getInt("tp"));
		assertEquals(View.GONE, main.findViewById(R.id.listdemand).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.listdynamic).getVisibility());
	}
}
