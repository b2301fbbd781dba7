/*
 * Drives the demand hall end to end against BackendStandIn with user 5 logged in: the
 * nearest-first list, opening a row's detail, the 我的需求 list and the 最新 tab. Each test registers a
 * canned getDemands reply before the screen that fetches it is built or touched, then reads the
 * recorded request body to check which sort or filter was asked for. demandHall is shared with the
 * other job tests: it reaches DemandMain the long way, through LoadingActivity and MainActivity's
 * navigation row, and returns it only once its list has filled.
 */
package com.miterel.ui.issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.ui.LoadingActivity;
import com.miterel.ui.from.menu.DemandMain;
import com.miterel.ui.page.MainActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

/** 浏览需求：需求列表按距离加载，点一条看详情，“我的需求”列出我发布的需求 */
@RunWith(RobolectricTestRunner.class)
public class BrowseDemandsJobTest {

	/**
	 * One demand JSON reused across files: did 31, posted by uid 8. Other tests derive variants by
	 * string replacement on "\"uid\":8" or the nickname, so those exact substrings must stay in
	 * it.
	 */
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
		// The reply must exist before setup(), because building DemandMain is what sends the first
		// getDemands.
		backend.reply("getDemands", 0, "", "[" + DEMAND + "]", null);
		DemandMain main = Robolectric.buildActivity(DemandMain.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.listView);
		// Only one demand is served, yet the wait needs more than two rows, so this adapter counts
		// rows besides the demands. The threshold is only passed once the reply's row has been
		// added.
		TestSupport.until(() -> list.getAdapter().getCount() > 2);
		assertTrue(backend.last("getDemands").body().contains("\"sortBy\":\"nearest\""));

		// Position 1, not 0, holds the demand, which fits the extra leading row counted above.
		list.performItemClick(null, 1, 0);
		Intent detail = TestSupport.next(main, DemandDetail.class);
		assertEquals(31, detail.getIntExtra("did", 0));

		main.findViewById(R.id.btn_mine_demand).performClick();
		// next yields the Intent that main started, and it is replayed here to build
		// MyIssuanceList as the app would have launched it.
		MyIssuanceList mine = Robolectric.buildActivity(MyIssuanceList.class,
				TestSupport.next(main, MyIssuanceList.class)).setup().get();
		ListView myList = (ListView) mine.findViewById(R.id.listView1);
		TestSupport.until(() -> myList.getAdapter().getCount() > 1);
		// The same endpoint serves both lists; only the isMine flag in the body tells the 我的需求
		// request apart from the hall's.
		assertTrue(backend.last("getDemands").body().contains("\"isMine\":true"));
		myList.performItemClick(null, 1, 0);
		assertEquals(31, TestSupport.next(mine, DemandDetail.class).getIntExtra("did", 0));
	}

	/** From the start, user 5 logging in: a touch on 首页's 需求大厅 opens the demand hall, its list showing these demands. */
	static DemandMain demandHall(BackendStandIn backend, String demands) throws Exception {
		// The navigation icon URL in the reply points at this file on the backend, so the image
		// loader has real bytes to decode.
		backend.file("nav.png", Files.readAllBytes(Paths.get("src/main/res/drawable/ic_btn_ok.png")));
		backend.reply("getClientModuleNew", 0, "", "[{\"uiDef\":\"navigate\",\"item\":["
				+ "{\"tTitle\":\"需求大厅\",\"tType\":1,\"target\":\"app//demandList\",\"img\":\"http://node.service.example:3000/nav.png\"},"
				+ "{\"tTitle\":\"出售技能\",\"tType\":1,\"target\":\"app//saleSkill\",\"img\":\"http://node.service.example:3000/nav.png\"}]}]", null);
		TestSupport.savedLogin(backend, "{\"uid\":5,\"nickname\":\"小李\",\"hxName\":\"hx5\"}");
		// LoadingActivity goes on to MainActivity only because savedLogin stored a login
		// beforehand.
		MainActivity home = TestSupport.follow(Robolectric.buildActivity(LoadingActivity.class).setup().get(), MainActivity.class);
		ListView homeList = (ListView) home.findViewById(R.id.listdemand);
		// The icon has size only once Glide, off the main thread, has brought its image: wait for it in the row.
		TestSupport.scrollUntil(homeList, () -> homeList.findViewById(R.id.iv_demand) != null);
		ImageView icon = (ImageView) homeList.findViewById(R.id.iv_demand);
		// Each pass advances the main looper 50 ms so queued image callbacks run; the wait ends
		// when the icon has both a drawable and a height.
		TestSupport.until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return icon.getDrawable() != null && icon.getHeight() > 0; // laid out with its image
		});
		View demandHall = TestSupport.scrollTo(homeList, R.id.iv_demand);
		// Registered after the home screen has loaded but before the touch, so the hall's first
		// fetch gets this caller's demands.
		backend.reply("getDemands", 0, "", demands, null);
		TestSupport.touch(demandHall);
		DemandMain main = TestSupport.follow(home, DemandMain.class);
		ListView list = (ListView) main.findViewById(R.id.listView);
		// settled is checked as well as the count so that later touches do not land on a layout
		// still changing.
		TestSupport.until(() -> list.getAdapter().getCount() > 2 && TestSupport.settled());
		return main;
	}

	/** A touch on a demand row opens it; a touch on 最新 shows that list in place of the nearest. */
	@Test
	public void homeDemandHallRowsAndLatestTab() throws Exception {
		DemandMain main = demandHall(backend, "[" + DEMAND + "]");
		ListView list = (ListView) main.findViewById(R.id.listView);
		TestSupport.touch(TestSupport.withText(list, "小王"));
		assertEquals(31, TestSupport.next(main, DemandDetail.class).getIntExtra("did", 0));

		// The nickname is swapped before 最新 is touched, so finding 小张 proves the second list shows
		// the second reply rather than a copy of the first.
		backend.reply("getDemands", 0, "", "[" + DEMAND.replace("小王", "小张") + "]", null);
		TestSupport.touch(main.findViewById(R.id.tv_tab2));
		ListView latest = (ListView) main.findViewById(R.id.listView2);
		TestSupport.until(() -> latest.getAdapter().getCount() > 2 && TestSupport.settled());
		assertTrue(backend.last("getDemands").body().contains("\"sortBy\":\"lastPost\""));
		// The tabs swap lists in place: listView2 must be shown and the nearest list hidden.
		assertTrue(latest.isShown() && !list.isShown());
		assertTrue(TestSupport.withText(latest, "小张").isShown());
	}
}
