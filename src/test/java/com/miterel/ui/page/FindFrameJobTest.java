/*
 * Checks the discover tab: a saved login starts the app, the server's module list gives a top row
 * of four links and a grid of eight below, and touching a top link opens either an app screen
 * (tType 1) or its URL in the app's web screen (tType 2). It also checks that the module request
 * names the discover page.
 */
package com.miterel.ui.page;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.ui.LoadingActivity;
import com.miterel.ui.MyWebView;
import com.miterel.ui.from.menu.DemandMain;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

/** 发现页：服务器给的入口，顶部一行在底部网格之上，点了按入口的目标打开应用里的页面或网页 */
@RunWith(RobolectricTestRunner.class)
public class FindFrameJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		// Starts each test logged in with this profile, so the loading screen goes on to the main
		// screen.
		TestSupport.savedLogin(backend, "{\"uid\":42,\"nickname\":\"小王\",\"hxName\":\"hx42\"}");
	}

	/** A module of links: _id 2 is the top row (顶部排序), any other the grid below. */
	private static String links(int id, String... items) {
		return "{\"_id\":" + id + ",\"item\":[" + String.join(",", items) + "]}";
	}

	/** From the start to 发现, four top links over a grid of eight: each top link, touched, opens its screen or page. */
	@Test
	public void discoverLinksOpenTheScreenOrPageTheyName() throws Exception {
		// A web link; the replace calls below make copies with other titles but the same target.
		String web = "{\"title\":\"活动\",\"tType\":2,\"target\":\"http://h5.example/act\",\"tTitle\":\"活动\"}";
		// Top row: one app link to the demand list and three web links; the second module fills
		// the grid with eight web links.
		backend.reply("getClientModule", 0, "", "[" + links(2, "{\"title\":\"需求\",\"tType\":1,\"target\":\"app//demandList\"}",
				web, web.replace("活动", "话题"), web.replace("活动", "榜单")) + ","
				+ links(3, web, web, web, web, web, web, web, web) + "]", null);
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// The loading screen finishes once login is done, then hands over to the main screen.
		TestSupport.until(loading::isFinishing);
		MainActivity main = TestSupport.follow(loading, MainActivity.class);
		TestSupport.touch(main.findViewById(R.id.btn_centertab));
		// Waits for the discover tab's top row to hold all four links and for pending work to
		// settle.
		TestSupport.until(() -> main.findViewById(R.id.layout_top) != null
				&& ((ViewGroup) main.findViewById(R.id.layout_top)).getChildCount() == 4 && TestSupport.settled());
		View top = main.findViewById(R.id.layout_top);
		// The module request names the page it is for.
		assertEquals("discover", new JSONObject(backend.last("getClientModule").body()).getString("ui"));

		// The tType 1 link with an app target opens the demand screen.
		TestSupport.touch(TestSupport.withText(top, "需求"));
		TestSupport.next(main, DemandMain.class);
		TestSupport.touch(TestSupport.withText(top, "活动"));
		// The tType 2 link opens the web screen with the link's target as its url extra.
		assertEquals("http://h5.example/act", TestSupport.next(main, MyWebView.class).getStringExtra("url"));
	}
}
