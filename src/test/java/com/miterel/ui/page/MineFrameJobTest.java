/*
 * Robolectric tests for the "mine" tab. setUp answers the profile, shop, cashbox and four list
 * requests, stores a demandB count of 3, and has TestSupport.mine open MainActivity on that tab
 * for user 42, who has a shop. The opens helpers click one row, follow the activity it starts,
 * wait until TestSupport reports the app settled, and search the opened window for an expected
 * text. The second test goes through MyMore to exit the account and checks that the stored login
 * and the in-memory user are cleared.
 */
package com.miterel.ui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.base.KYApplication;
import com.miterel.base.KYPreferences;
import com.miterel.ui.MyMore;
import com.miterel.ui.from.menu.ContactsActivity;
import com.miterel.ui.from.menu.PersonVault;
import com.miterel.ui.from.menu.PersonalHomepage;
import com.miterel.ui.from.menu.SellSkillMain;
import com.miterel.ui.issue.MyIssuanceList;
import com.miterel.ui.login.KYLogin;
import com.miterel.ui.more.Setting;
import com.miterel.ui.personal.PersonalAuthentication;
import com.miterel.ui.shop.ShopQRCodeActivity;
import com.miterel.ui.shop.management.PromoteShopActivity;
import com.miterel.ui.skill.UsersSkillWork;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

/**
 * 我的：保存的账号自动登录进首页，点“我的”页签，逐行打开各入口的页面，页面答了首个请求后显示出来；
 * 更多 → 退出登录 清掉账号回到登录界面
 */
@RunWith(RobolectricTestRunner.class)
public class MineFrameJobTest {

	private BackendStandIn backend;
	private KYPreferences pref;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		pref = TestSupport.freshPreferences();
		// The stored demandB count of 3 becomes the badge on the my-issued-needs row.
		pref.setDemandB(3);
		backend.reply("getProfile", 0, "", "{\"uid\":42,\"nickname\":\"小王\"}", null);
		backend.reply("getShopInfo", 0, "", "{\"shopId\":9,\"name\":\"小王的店\",\"url\":\"http://h5.example/shop9\"}", null);
		backend.reply("getCashbox", 0, "", "{\"cash\":12.5}", null);
		// Empty arrays give each list screen an answer to its first request.
		for (String list : new String[] { "getSkills", "getAUserSaleSkills", "getDemands", "getAuctions" }) {
			backend.reply(list, 0, "", "[]", null);
		}
		main = TestSupport.mine(backend, "{\"uid\":42,\"nickname\":\"小王\",\"hxName\":\"hx42\",\"ownShopInfo\":{\"shopId\":9}}");
	}

	/**
	 * Formats the string resource with 42 as its argument; resources with no placeholder ignore
	 * the extra argument.
	 */
	private <T extends Activity> void opens(int row, Class<T> screen, int shown) {
		opens(row, screen, main.getString(shown, 42));
	}

	/**
	 * Clicks the row, follows the started activity, waits for it to settle, then looks for a view
	 * showing the text. A failure names the screen and the missing text.
	 */
	private <T extends Activity> void opens(int row, Class<T> screen, String shown) {
		main.findViewById(row).performClick();
		Activity opened = TestSupport.follow(main, screen);
		TestSupport.until(TestSupport::settled);
		assertNotNull(screen.getSimpleName() + " shows no " + shown,
				TestSupport.withText(opened.getWindow().getDecorView(), shown));
	}

	@Test
	public void eachRowOpensItsScreen() {
		// Waiting for the shop row to show also means the tab has loaded the profile that includes
		// the shop.
		TestSupport.until(() -> main.findViewById(R.id.layout_shop).getVisibility() == View.VISIBLE);
		assertEquals("3", ((TextView) main.findViewById(R.id.num_myissueNeed)).getText().toString());

		opens(R.id.layout_personalInfo_left, PersonalHomepage.class, "小王");
		// getCashbox returns 12.5, and the vault screen shows it with two decimals.
		opens(R.id.layout_mymoney, PersonVault.class, "12.50");
		opens(R.id.layout_memberlevel, PersonalAuthentication.class, R.string.personal_auth_title);
		opens(R.id.layout_myfans, ContactsActivity.class, R.string.contacts_item_fans);
		opens(R.id.layout_mySellSkill, SellSkillMain.class, R.string.SellSkillMain_title);
		opens(R.id.layout_myissueNeed, MyIssuanceList.class, R.string.MyIssuance_title);
		// Opening the issued-needs list resets the stored count to 0 and hides the badge.
		assertEquals(0, pref.getDemandB());
		assertEquals(View.GONE, main.findViewById(R.id.num_myissueNeed).getVisibility());
		opens(R.id.layout_mySkill, UsersSkillWork.class, R.string.usersSkill_title1);
		opens(R.id.layout_mymore, MyMore.class, R.string.mine_uid);
		opens(R.id.layout_setting, Setting.class, R.string.Setting_messageNotification);
		opens(R.id.layout_shop, PromoteShopActivity.class, R.string.PromoteShopActivity_title);
		// The QR-code screen shows the shop name from the getShopInfo reply.
		opens(R.id.iv_2code, ShopQRCodeActivity.class, "小王的店");
	}

	@Test
	public void exitingTheAccountForgetsTheUserAndOpensTheLoginScreen() {
		// The row is below the window, so its scrolling column (its grandparent) is scrolled to it
		// before the touch.
		TestSupport.touch(TestSupport.scrollTo((View) main.findViewById(R.id.layout_mymore).getParent().getParent(), R.id.layout_mymore));
		MyMore more = TestSupport.follow(main, MyMore.class);
		// Records the logged-in state first, so the assertions after the exit prove a change.
		assertEquals(42, pref.getUserUid());
		assertNotNull(KYApplication.getInstance().getCurrentKYUserInfo());
		// 退出登录 is the last row, below the window: the column scrolls up to it
		View column = (View) more.findViewById(R.id.layout_exitTheAccount).getParent().getParent();
		TestSupport.touch(TestSupport.scrollTo(column, R.id.layout_exitTheAccount));
		TestSupport.next(more, KYLogin.class);
		// Exiting finishes both MyMore and the main screen, not just the page that was tapped.
		assertTrue(more.isFinishing() && main.isFinishing());
		// The stored uid, auto-login flag and token mt are all reset, and the in-memory user is
		// dropped.
		assertEquals(0, pref.getUserUid());
		assertFalse(pref.getAntoLogin());
		assertEquals("", pref.getMt());
		assertNull(KYApplication.getInstance().getCurrentKYUserInfo());
	}
}
