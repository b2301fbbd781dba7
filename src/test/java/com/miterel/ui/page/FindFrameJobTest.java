package com.miterel.ui.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.ui.MyWebView;
import com.miterel.ui.from.menu.DemandMain;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

/** 发现页：服务器给的入口，点了按入口的目标打开应用里的页面或网页 */
@RunWith(RobolectricTestRunner.class)
public class FindFrameJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.loggedIn(42).setCheckGift(true);
	}

	@Test
	public void discoverLinksOpenTheScreenOrPageTheyName() throws Exception {
		backend.reply("getClientModule", 0, "", "[{\"_id\":2,\"item\":["
				+ "{\"title\":\"需求\",\"tType\":1,\"target\":\"app//demandList\"},"
				+ "{\"title\":\"活动\",\"tType\":2,\"target\":\"http://h5.example/act\",\"tTitle\":\"活动\"}]},"
				+ "{\"_id\":3,\"item\":[]}]", null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_centertab).performClick();
		TestSupport.until(() -> main.findViewById(R.id.layout_top) != null
				&& ((ViewGroup) main.findViewById(R.id.layout_top)).getChildCount() == 2);
		ViewGroup top = (ViewGroup) main.findViewById(R.id.layout_top);
		assertEquals("discover", new JSONObject(backend.last("getClientModule").body()).getString("ui"));
		assertEquals("需求", ((TextView) top.getChildAt(0).findViewById(R.id.tv_text)).getText().toString());

		top.getChildAt(0).performClick();
		TestSupport.until(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(DemandMain.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		top.getChildAt(1).performClick();
		TestSupport.until(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(MyWebView.class.getName(), web.getComponent().getClassName());
		assertEquals("http://h5.example/act", web.getStringExtra("url"));
	}
}
