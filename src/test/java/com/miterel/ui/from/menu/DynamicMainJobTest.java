/*
 * Loads the feed with two posts, checks the first-page request fields, then likes the first post
 * and checks the request names sid 31 and the like count shown goes from 3 to 4.
 */
package com.miterel.ui.from.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.ui.adapter.DynamicAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

/** 动态列表：加载动态，点赞后服务器记下，这一条的赞数加一 */
@RunWith(RobolectricTestRunner.class)
public class DynamicMainJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.loggedIn(5);
	}

	@After
	public void tearDown() {
		// The handler is static, so it is cleared after the test.
		DynamicMain.handler = null;
	}

	@Test
	public void feedLoadsAndAPostIsLiked() throws Exception {
		backend.reply("getSkills", 0, "", "[{\"sid\":31,\"pid\":8,\"tp\":2,\"detail\":\"今天去爬山了\",\"likeSum\":3,"
				+ "\"pu\":{\"uid\":8,\"nickname\":\"小王\"}},{\"sid\":32,\"pid\":9,\"tp\":2,\"detail\":\"新买的相机\","
				+ "\"pu\":{\"uid\":9,\"nickname\":\"阿九\"}}]", null);
		backend.reply("markLikeSkill", 0, "", "{}", null);
		DynamicMain feed = Robolectric.buildActivity(DynamicMain.class).setup().get();
		ListView list = (ListView) feed.findViewById(R.id.listView);
		// The ListView's adapter counts extra rows beyond the two posts, so the wait is on more
		// than 2, while TestSupport.rows returns the DynamicAdapter holding just the posts.
		TestSupport.until(() -> list.getAdapter().getCount() > 2);
		String request = backend.last("getSkills").body();
		// The feed asks getSkills with tp 8 and firstPg true.
		assertTrue(request, request.contains("\"tp\":8") && request.contains("\"firstPg\":true"));

		DynamicAdapter adapter = (DynamicAdapter) TestSupport.rows(list);
		assertEquals(2, adapter.getCount());
		assertEquals("今天去爬山了", ((TextView) adapter.getView(0, null, list).findViewById(R.id.tv_msg)).getText().toString());
		adapter.getView(0, null, list).findViewById(R.id.tv_like).performClick();
		TestSupport.until(() -> adapter.kyGets.get(0).getLikeMark() == 1);
		String like = backend.last("markLikeSkill").body();
		assertTrue(like, like.contains("\"sid\":31") && like.contains("\"like\":true"));
		// A fresh view of row 0 reflects the new state: likeSum 3 plus the like shows as (4).
		assertEquals("(4)", ((TextView) adapter.getView(0, null, list).findViewById(R.id.tv_like)).getText().toString());
	}
}
