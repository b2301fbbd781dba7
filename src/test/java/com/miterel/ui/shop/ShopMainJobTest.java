/*
 * Exercises ShopMainActivity and the screens it opens, each fed by a scripted shopGetClientModule
 * answer whose uiDef entries decide which sections appear. The list_goodevaluation ListView holds
 * those sections as well as the evaluation rows, so tests scroll it to a child id before touching
 * it. One test starts from LoadingActivity and the home banner; the others build ShopMainActivity
 * directly with user 7. Several follow into ShopAndServiceActivity, whose two tabs list city shops
 * and staff and which pages its shop list with skip.
 */
package com.miterel.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.ui.LoadingActivity;
import com.miterel.ui.page.MainActivity;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.ui.shop.service.MerchantsSkillDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.BackendStandIn;

/** 商户首页：首页轮播图进入商户首页，点“优质服务”进好评服务；首页模块与最近好评，新店“更多”进入新店列表，点已选的好评服务标签不进任何页；点分类格进该类的同城商户，商户占满屏后点服务人员页签、下拉列出服务人员，点一位进入其主页 */
@RunWith(RobolectricTestRunner.class)
public class ShopMainJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.user(7);
	}

	@Test
	public void shopHomeShowsRecentGoodEvaluationsAndOpensNewShops() throws Exception {
		// The answer has two evaluations and one newShop item; the second evaluation has no nick
		// or score but still gets its own row.
		backend.reply("shopGetClientModule", 0, "", "[{\"uiDef\":\"recentGoodEvas\",\"title\":\"最近好评\",\"item\":"
				+ "[{\"eid\":3,\"nick\":\"小李\",\"msg\":\"服务很好\",\"score\":5,\"time\":1000,\"saleSkill\":{\"sskid\":41,\"shopId\":51}},"
				+ "{\"eid\":4,\"msg\":\"不错\",\"time\":900,\"saleSkill\":{\"sskid\":42,\"shopId\":52}}]},"
				+ "{\"uiDef\":\"newShop\",\"title\":\"新店\",\"item\":[{\"title\":\"新店一\",\"img\":\"a.png\"}]}]", null);
		ShopMainActivity main = Robolectric.buildActivity(ShopMainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.list_goodevaluation);
		// The adapter has to count more than the two evaluations before the test goes on, which
		// means the module answer has been applied.
		TestSupport.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);

		String body = backend.last("shopGetClientModule").body();
		// The module request names the shop home with ui set to index.
		assertTrue(body, body.contains("\"ui\":\"index\""));
		// rows returns the list's adapter, cast to GoodEvaAdapter so that merchantsJudges can be
		// read; its first entry is the first evaluation in the answer.
		assertEquals("服务很好", ((ShopMainActivity.GoodEvaAdapter) TestSupport.rows(list)).merchantsJudges.get(0).getMsg());

		main.findViewById(R.id.layout_newShop_more).performClick();
		// The more link starts NewShopListActivity directly, without waiting for any request.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(NewShopListActivity.class.getName(), next.getComponent().getClassName());

		// Each evaluation's row opens its own service.
		TestSupport.tapRow(list, "服务很好");
		next = TestSupport.next(main, MerchantsSkillDetails.class);
		// The row's saleSkill sskid and shopId reach MerchantsSkillDetails as extras of the same
		// names: 41 and 51.
		assertEquals(41, next.getIntExtra("sskid", 0));
		assertEquals(51, next.getIntExtra("shopId", 0));
		TestSupport.tapRow(list, "不错");
		assertEquals(42, TestSupport.next(main, MerchantsSkillDetails.class).getIntExtra("sskid", 0));

		// The list's own 好评服务 tab, the one shown, takes its tap: nothing opens.
		TestSupport.touch(TestSupport.scrollTo(list, R.id.tv_goodeva));
		// Every earlier intent has already been consumed by getNextStartedActivity or next, so
		// null here means the tab tap started nothing.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** From the start: the home banner's link opens the shop home, whose 优质服务 row opens the good services. */
	@Test
	public void theHomeBannerOpensTheShopHomeAndItsServiceRowTheGoodServices() {
		TestSupport.savedLogin(backend, "{\"uid\":42,\"nickname\":\"小王\",\"hxName\":\"hx42\"}");
		backend.reply("getClientModuleNew", 0, "", "[{\"uiDef\":\"banner\",\"item\":[{\"img\":\"http://img.example/b1.png\","
				+ "\"tType\":1,\"target\":\"app://shopGetClientModule\"}]}]", null);
		backend.reply("shopGetClientModule", 0, "", "[{\"uiDef\":\"recentGoodEvas\",\"item\":[{\"eid\":3,\"msg\":\"服务很好\",\"time\":1000}]}]", null);
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		TestSupport.until(loading::isFinishing);
		// The controller is kept so the test can pause MainActivity at the end.
		ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class,
				TestSupport.next(loading, MainActivity.class)).setup();
		MainActivity home = started.get();
		// The banner page sits inside listdemand, so listdemand is scrolled until
		// viewpage_recommend is in view before the touch.
		TestSupport.touch(TestSupport.scrollTo(home.findViewById(R.id.listdemand), R.id.viewpage_recommend));
		ShopMainActivity shop = TestSupport.follow(home, ShopMainActivity.class);
		ListView list = (ListView) shop.findViewById(R.id.list_goodevaluation);
		// layout_service is another row in the same list, so it too is scrolled into view before
		// the touch that opens GoodServiceActivity.
		TestSupport.touch(TestSupport.scrollTo(list, R.id.layout_service));
		TestSupport.next(shop, GoodServiceActivity.class);
		started.pause(); // stops the home banner's timer
	}

	/** A touch on a category cell opens its city shops; once they fill the screen, a touch on the staff tab and a pull list its staff. */
	@Test
	public void aCategoryCellOpensItsShopsAndItsStaffTabListsTheStaff() {
		backend.reply("shopGetClientModule", 0, "", "[{\"uiDef\":\"nav\",\"item\":[{\"title\":\"美发\"},"
				+ "{\"title\":\"美甲\"},{\"title\":\"家政\"},{\"title\":\"维修\"},{\"title\":\"搬家\"}]}]", null);
		StringBuilder shops = new StringBuilder();
		for (int i = 1; i <= 8; i++) {
			// Builds a JSON array of shops 1 to 8 named 发廊1 to 发廊8, with a comma only before each
			// item after the first.
			shops.append(i > 1 ? "," : "").append("{\"shopId\":").append(i).append(",\"shopName\":\"发廊").append(i).append("\"}");
		}
		backend.reply("shopGetCityShop", 0, "", "[" + shops + "]", null);
		backend.reply("shopGetCityEmps", 0, "", "[{\"uid\":21,\"nickname\":\"小刘\",\"sex\":\"女\",\"age\":25},"
				+ "{\"uid\":22,\"nickname\":\"小陈\",\"sex\":\"男\",\"age\":30}]", null);
		ShopMainActivity main = Robolectric.buildActivity(ShopMainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.list_goodevaluation);
		// Touching the first tv_skill cell chooses 美发, the first nav title, which shopGetCityShop
		// must then carry.
		TestSupport.touch(TestSupport.scrollTo(list, R.id.tv_skill));
		ShopAndServiceActivity screen = TestSupport.follow(main, ShopAndServiceActivity.class);
		ListView shopList = (ListView) screen.findViewById(R.id.listView1);
		// The wait ends only when all eight shops are in the adapter and the app has settled.
		TestSupport.until(() -> TestSupport.rows(shopList).getCount() == 8 && TestSupport.settled());
		assertTrue(backend.last("shopGetCityShop").body().contains("美发"));

		TestSupport.touch(screen.findViewById(R.id.tv_tab2));
		ListView staff = (ListView) screen.findViewById(R.id.listView2);
		// Switching to tab 2 hides the shop list.
		assertFalse(shopList.isShown());
		// The pull on the staff list is what makes the app send shopGetCityEmps, whose answer was
		// scripted in advance.
		TestSupport.pull(staff);
		TestSupport.until(() -> TestSupport.rows(staff).getCount() == 2 && TestSupport.settled());
		// The staff request carries the chosen category title as sSkIds.
		assertTrue(backend.last("shopGetCityEmps").body().contains("\"sSkIds\":\"美发\""));
		TestSupport.touch(TestSupport.withText(staff, "小陈"));
		// Touching 小陈 opens UserHomepage with that person's uid, 22.
		assertEquals(22, TestSupport.next(screen, UserHomepage.class).getIntExtra("uid", 0));
	}

	/** A full page of ten city shops, scrolled to its end, asks for the next page past the ten shown. */
	@Test
	public void aFullPageOfShopsScrolledToItsEndAsksForTheNextPage() {
		backend.reply("shopGetClientModule", 0, "", "[{\"uiDef\":\"nav\",\"item\":[{\"title\":\"美发\"},"
				+ "{\"title\":\"美甲\"},{\"title\":\"家政\"},{\"title\":\"维修\"},{\"title\":\"搬家\"}]}]", null);
		StringBuilder shops = new StringBuilder();
		for (int i = 1; i <= 10; i++) {
			shops.append(i > 1 ? "," : "").append("{\"shopId\":").append(i).append(",\"shopName\":\"发廊").append(i).append("\"}");
		}
		backend.reply("shopGetCityShop", 0, "", "[" + shops + "]", null);
		ShopMainActivity main = Robolectric.buildActivity(ShopMainActivity.class).setup().get();
		TestSupport.touch(TestSupport.scrollTo(main.findViewById(R.id.list_goodevaluation), R.id.tv_skill));
		ShopAndServiceActivity screen = TestSupport.follow(main, ShopAndServiceActivity.class);
		ListView shopList = (ListView) screen.findViewById(R.id.listView1);
		// scrollUntil keeps scrolling the list until a second shopGetCityShop request has been
		// sent.
		TestSupport.scrollUntil(shopList, () -> backend.requests("shopGetCityShop").size() == 2);
		String body = backend.last("shopGetCityShop").body();
		// The second request skips the 10 shops already shown, so it starts at the next page.
		assertTrue(body, body.contains("\"skip\":10"));
	}
}
