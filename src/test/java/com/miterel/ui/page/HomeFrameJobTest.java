/*
 * Checks the home tab after auto-login from a saved account. Helpers queue the server's module
 * list (banner first, then demands), run the loading screen into the main screen, and wait for a
 * list to show its rows; the tests then tap demand, neighbour and new-user rows, page the demand
 * list, turn and touch the banner, switch to the dynamics tab, and page the leisure links. Tests
 * that let the banner's timer run pause the activity before they end.
 */
package com.miterel.ui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.mode.KYDemand;
import com.miterel.ui.LoadingActivity;
import com.miterel.ui.MyWebView;
import com.miterel.ui.issue.DemandDetail;
import com.miterel.ui.personal.UserHomepage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.BackendStandIn;

/** 首页：保存的账号自动登录进首页，轮播图翻页，点轮播图进其链接；需求、附近、新人列表点一行进这一行的需求或用户；需求列表滚到底取下一页，点页脚的字不进任何页 */
@RunWith(RobolectricTestRunner.class)
public class HomeFrameJobTest {

	/**
	 * A demands module of two: demand 501 posted by user 61 and demand 502 posted by user 62.
	 */
	private static final String DEMANDS = "{\"uiDef\":\"demands\",\"item\":["
			+ "{\"did\":501,\"desc\":\"周六找人陪练羽毛球\",\"skills\":[\"羽毛球\"],\"pu\":{\"uid\":61,\"nickname\":\"球友老赵\",\"sex\":\"男\"}},"
			+ "{\"did\":502,\"desc\":\"婚礼跟拍半天\",\"skills\":[\"摄影\"],\"pu\":{\"uid\":62,\"nickname\":\"新娘小美\",\"sex\":\"女\"}}]}";

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		// Every test starts logged in with this profile.
		TestSupport.savedLogin(backend, "{\"uid\":42,\"nickname\":\"小王\",\"hxName\":\"hx42\"}");
	}

	/** From the start to the 首页 tab, once its demand list shows the modules' demands. */
	private ActivityController<MainActivity> start(String banner) {
		ActivityController<MainActivity> home = open(banner, DEMANDS);
		listsTwo(home.get(), R.id.listdemand);
		return home;
	}

	/** From the start to the 首页 tab, the server's modules holding these banner items and this demands module. */
	private ActivityController<MainActivity> open(String banner, String demands) {
		// The banner module comes first and the demands module after it.
		backend.reply("getClientModuleNew", 0, "", "[{\"uiDef\":\"banner\",\"item\":[" + banner + "]}," + demands + "]", null);
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		TestSupport.until(loading::isFinishing);
		return Robolectric.buildActivity(MainActivity.class, TestSupport.next(loading, MainActivity.class)).setup();
	}

	/** This many demands from this did on, each posted by a user named 用户<did>. */
	private static String demands(int from, int count) {
		StringBuilder b = new StringBuilder("[");
		for (int did = from; did < from + count; did++) {
			b.append(did == from ? "" : ",").append("{\"did\":").append(did).append(",\"desc\":\"帮忙搬家\",\"skills\":[\"搬运\"],")
					.append("\"pu\":{\"uid\":").append(did).append(",\"nickname\":\"用户").append(did).append("\",\"sex\":\"男\"}}");
		}
		return b.append("]").toString();
	}

	/** Waits for the list to show its tab strip row and two rows from the server; gives the list. */
	private static ListView listsTwo(MainActivity main, int id) {
		ListView list = (ListView) main.findViewById(id);
		TestSupport.until(() -> TestSupport.rows(list) != null && TestSupport.rows(list).getCount() == 3);
		return list;
	}

	/**
	 * Gives users with consecutive ids, e.g. users(8805, a, b) gives a as 8805 and b as 8806, each
	 * 1.5 away.
	 */
	private static String users(int from, String... names) {
		StringBuilder b = new StringBuilder("[");
		for (int i = 0; i < names.length; i++) {
			b.append(i == 0 ? "" : ",").append("{\"uid\":").append(from + i).append(",\"nickname\":\"")
					.append(names[i]).append("\",\"sex\":\"女\",\"dist\":1.5}");
		}
		return b.append("]").toString();
	}

	/** Taps the row that shows this name and gives what it opens. */
	private static Intent tap(MainActivity main, int list, String name, Class<?> screen) {
		TestSupport.tapRow((ListView) main.findViewById(list), name);
		return TestSupport.next(main, screen);
	}

	@Test
	public void eachDemandNeighbourAndNewUserRowOpensItsOwn() throws Exception {
		// Both lists draw their rows from these replies when their tabs are chosen.
		backend.reply("searchUsers2", 0, "", users(8805, "邻居王姐", "楼下小孙"), null);
		backend.reply("searchNewUsers", 0, "", users(8805, "新人阿花", "新人大壮"), null);
		// An empty banner string gives a banner module with no items.
		MainActivity main = start("").get();
		assertEquals("index", new JSONObject(backend.last("getClientModuleNew").body()).getString("ui"));
		// Each demand row opens the detail of its own demand, found by the poster's name.
		assertEquals(501, tap(main, R.id.listdemand, "球友老赵", DemandDetail.class).getIntExtra("did", 0));
		assertEquals(502, tap(main, R.id.listdemand, "新娘小美", DemandDetail.class).getIntExtra("did", 0));

		// Choosing the neighbour tab loads that list; the same goes for the new-user tab below.
		main.findViewById(R.id.neighbor_tv).performClick();
		listsTwo(main, R.id.listneighbor);
		// A user row opens that user's home page with the uid from the reply.
		assertEquals(8805, tap(main, R.id.listneighbor, "邻居王姐", UserHomepage.class).getIntExtra("uid", 0));
		assertEquals(8806, tap(main, R.id.listneighbor, "楼下小孙", UserHomepage.class).getIntExtra("uid", 0));

		main.findViewById(R.id.newperson_tv).performClick();
		listsTwo(main, R.id.listnewperson);
		assertEquals(8805, tap(main, R.id.listnewperson, "新人阿花", UserHomepage.class).getIntExtra("uid", 0));
		assertEquals(8806, tap(main, R.id.listnewperson, "新人大壮", UserHomepage.class).getIntExtra("uid", 0));
	}

	/**
	 * A full page of demands: scrolled to its end, the list asks for the next page, whose rows show; at the
	 * end of the last page a tap on the footer's words stays in the footer (nothing opens).
	 */
	@Test
	public void aFullDemandPageLoadsTheNextAndItsFooterTakesItsTap() throws Exception {
		// The next page: demands 511 to 515, five, fewer than the first page's ten, so it ends the
		// list.
		backend.reply("getDemands", 0, "", demands(511, 5), null);
		// The first page holds ten demands, 501 to 510.
		MainActivity main = open("", "{\"uiDef\":\"demands\",\"item\":" + demands(501, 10) + "}").get();
		ListView list = (ListView) main.findViewById(R.id.listdemand);
		// Ten rows plus the tab strip gives 11.
		TestSupport.until(() -> TestSupport.rows(list) != null && TestSupport.rows(list).getCount() == 11);
		// Scrolls down until the next page is asked for.
		TestSupport.scrollUntil(list, () -> backend.last("getDemands") != null);
		// The list may ask again at a stop at its end before the reply is in; each demand still shows once.
		assertEquals(10, new JSONObject(backend.requests("getDemands").get(0).body()).getInt("skip"));
		// Fifteen rows plus the tab strip; waiting for settling means any repeated request has
		// also been handled.
		TestSupport.until(() -> TestSupport.settled() && TestSupport.rows(list).getCount() == 16);
		// The items run 501 to 515 in order, each once.
		for (int row = 0; row < 15; row++) {
			assertEquals(501 + row, ((KYDemand) TestSupport.rows(list).getItem(row)).getDid());
		}

		// An empty next page leaves nothing more to load.
		backend.reply("getDemands", 0, "", "[]", null);
		TextView more = (TextView) TestSupport.scrollTo(list, R.id.more_text);
		assertNotNull(TestSupport.withText(list, "用户515"));
		// The footer now says there is no more content.
		assertEquals(main.getString(R.string.str_not_more_content), more.getText().toString());
		TestSupport.touch(more);
		// A touch on the footer's text opens no screen.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** Two banner items from the server, a dot each: the banner turns to the second. */
	@Test
	public void theBannerTurnsThroughTheServersItems() {
		// Two banner items, so two dots below the pager.
		ActivityController<MainActivity> home = start("{\"img\":\"http://img.example/b1.png\"},{\"img\":\"http://img.example/b2.png\"}");
		ListView demands = listsTwo(home.get(), R.id.listdemand);
		// The banner lives in the last header view of the demand list.
		View top = demands.getAdapter().getView(demands.getHeaderViewsCount() - 1, null, demands);
		ViewPager banner = (ViewPager) top.findViewById(R.id.viewpage_recommend);
		assertEquals(2, ((LinearLayout) top.findViewById(R.id.button_recommend)).getChildCount());
		banner.setCurrentItem(1);
		// The pager accepts the move to the second item.
		assertEquals(1, banner.getCurrentItem());
		home.pause(); // stops the banner's timer turning it during the tests that follow
	}

	/** A touch on the banner, scrolled into view, opens its item's link in the app's web screen. */
	@Test
	public void aTouchOnTheBannerOpensItsLink() {
		// A banner item with a web target, which the touch should open.
		ActivityController<MainActivity> home = start("{\"img\":\"http://img.example/b1.png\",\"tType\":2,\"target\":\"http://sale.example/\"}");
		MainActivity main = home.get();
		// The banner has to be scrolled into view within the demand list before a touch can reach
		// it.
		TestSupport.touch(TestSupport.scrollTo(main.findViewById(R.id.listdemand), R.id.viewpage_recommend));
		assertEquals("http://sale.example/", TestSupport.next(main, MyWebView.class).getStringExtra("url"));
		home.pause();
	}

	/** 需求 then 动态: the switch clears the hidden demand rows' images, rows that keep their holders in their tags. */
	@Test
	public void theDynamicsTabReplacesTheDemandRows() throws Exception {
		// An empty skills answer for the dynamics tab.
		backend.reply("getSkills", 0, "", "[]", null);
		MainActivity main = start("").get();
		// Starts from the demand tab and lets it settle, so the switch below replaces shown demand
		// rows.
		main.findViewById(R.id.demand_tv).performClick();
		TestSupport.until(TestSupport::settled);
		main.findViewById(R.id.dynamic_tv).performClick();
		TestSupport.until(() -> backend.last("getSkills") != null);
		// The dynamics tab asks for skills with type 8.
		assertEquals(8, new JSONObject(backend.last("getSkills").body()).getInt("tp"));
		// Only one of the two lists shows after the switch.
		assertEquals(View.GONE, main.findViewById(R.id.listdemand).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.listdynamic).getVisibility());
	}

	/** Ten 休闲 links, five a pager page: a page's five stand in one row, and the second page's first, touched, opens its link. */
	@Test
	public void aLinkPageHoldsFiveInARowAndTheNextPageOpensItsLinks() {
		// Ten web links titled 链接1 to 链接10, each pointing at its own numbered address.
		StringBuilder links = new StringBuilder();
		for (int i = 1; i <= 10; i++) {
			links.append(i == 1 ? "" : ",").append("{\"title\":\"链接").append(i)
					.append("\",\"tType\":2,\"target\":\"http://link.example/").append(i).append("\"}");
		}
		// A leisure module is added after the demands module.
		MainActivity main = open("", DEMANDS + ",{\"uiDef\":\"leisure\",\"item\":[" + links + "]}").get();
		View pager = TestSupport.scrollTo(listsTwo(main, R.id.listdemand), R.id.viewpage_preview);
		// Two links stand in one row when their windows' y positions match.
		int[] first = new int[2], at = new int[2];
		TestSupport.withText(pager, "链接1").getLocationInWindow(first);
		// 链接2 to 链接5 share 链接1's row, so the first page's five sit in a single row.
		for (int i = 2; i <= 5; i++) {
			TestSupport.withText(pager, "链接" + i).getLocationInWindow(at);
			assertEquals("链接" + i + " stands in 链接1's row", first[1], at[1]);
		}
		// Swiping left brings up the second page, whose first link is 链接6.
		TestSupport.swipeLeft(pager);
		TestSupport.touch(TestSupport.withText(pager, "链接6"));
		assertEquals("http://link.example/6", TestSupport.next(main, MyWebView.class).getStringExtra("url"));
	}
}
