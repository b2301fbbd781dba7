/*
 * Drives the other-user homepage through Robolectric against BackendStandIn. Each server answer is
 * scripted with backend.reply before the action that triggers it, and the test then checks both
 * the screen and the request body the app sent. setUp logs in as user 7 before every test, so
 * open(7) shows the user's own page and open(8) shows someone else's. open waits until the skill
 * layout has two children, because inviteButton reads child 1. The tests then follow the page's
 * buttons to the invite, chat and posts screens and read the extras of each started activity.
 */
package com.miterel.ui.personal;

import static com.miterel.TestSupport.next;
import static com.miterel.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.mode.KYSellingSkill;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.LoadingActivity;
import com.miterel.ui.chat.ChatActivity;
import com.miterel.ui.dynamic.UsersDynamic;
import com.miterel.ui.invite.CreateInviteActivity;
import com.miterel.ui.page.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 他人主页：看资料和技能，关注，发起邀约，聊天 */
@RunWith(RobolectricTestRunner.class)
public class UserHomepageJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		// User 7 is the signed-in account, which is why open(7) counts as the user's own page in
		// ownPageHidesInviteAndFollowErrorsAreShown.
		TestSupport.loggedIn(7);
	}

	private UserHomepage open(int uid) throws Exception {
		// The profile answer carries one selling skill, skid 31, owned by the same uid; the invite
		// test later expects that skid in the CreateInviteActivity extras.
		backend.reply("getProfile", 0, "", "{\"uid\":" + uid + ",\"nickname\":\"小李\","
				+ "\"saleSkill\":[{\"skid\":31,\"uid\":" + uid + ",\"skill\":\"游泳\",\"st\":1}]}", null);
		UserHomepage page = Robolectric.buildActivity(UserHomepage.class, new Intent().putExtra("uid", uid)).setup().get();
		LinearLayout skills = (LinearLayout) page.findViewById(R.id.layout_sellSkills);
		// With one skill in the answer the layout reaches two children, and waiting for that count
		// makes sure the profile answer is applied before any click or child lookup.
		until(() -> skills.getChildCount() == 2);
		return page;
	}

	private static View inviteButton(UserHomepage page) {
		// Child 1 is the skill row holding btn_invite, so this must only be called after open has
		// returned; earlier, the child would not exist yet.
		return ((LinearLayout) page.findViewById(R.id.layout_sellSkills)).getChildAt(1).findViewById(R.id.btn_invite);
	}

	@Test
	public void followInviteAndChat() throws Exception {
		UserHomepage page = open(8);
		// The profile request has to name the uid passed to the page in the intent extra.
		assertTrue(backend.last("getProfile").body().contains("8"));

		// The reply is scripted before the click and the test waits for the success toast, because
		// the follow request completes asynchronously.
		backend.reply("addAttentUser", 0, "", "{}", null);
		page.findViewById(R.id.iv_attention).performClick();
		until(() -> page.getString(R.string.success_attention).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(backend.last("addAttentUser").body().contains("\"attentUid\":8"));

		inviteButton(page).performClick();
		// next asserts that the page started CreateInviteActivity and returns that intent, whose
		// extras carry the viewed user and the tapped skill.
		Intent invite = next(page, CreateInviteActivity.class);
		assertEquals(8, ((KYUserInfo) invite.getSerializableExtra("userinfo")).getUid());
		assertEquals(31, ((KYSellingSkill) invite.getSerializableExtra("kySellingSkill")).getSkid());

		page.findViewById(R.id.iv_chat).performClick();
		assertEquals(8, ((KYUserInfo) next(page, ChatActivity.class).getSerializableExtra("userinfo")).getUid());
	}

	@Test
	public void ownPageHidesInviteAndFollowErrorsAreShown() throws Exception {
		assertEquals(View.GONE, inviteButton(open(7)).getVisibility());

		UserHomepage other = open(8);
		// With code 16 the toast shows the server's message text as is.
		backend.reply("addAttentUser", 16, "关注人数已达上限", null, null);
		other.findViewById(R.id.iv_attention).performClick();
		until(() -> "关注人数已达上限".equals(ShadowToast.getTextOfLatestToast()));
		// With code 2 the toast is the app's own fail_attention string, not the server's message,
		// so the two replies together show which answer passes the message through.
		backend.reply("addAttentUser", 2, "其他错误", null, null);
		other.findViewById(R.id.iv_attention).performClick();
		until(() -> other.getString(R.string.fail_attention).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** From the start: 首页's 附近 tab, a touch on a neighbour's row opens his page; its 动态 row, scrolled to, opens his posts. */
	@Test
	public void aTouchOnHisDynamicsOpensHisPosts() throws Exception {
		// The saved login for user 7 lets LoadingActivity finish on its own, and the test follows
		// it into MainActivity.
		TestSupport.savedLogin(backend, "{\"uid\":7,\"nickname\":\"小王\",\"hxName\":\"hx7\"}");
		backend.reply("getClientModuleNew", 0, "", "[]", null);
		backend.reply("searchUsers2", 0, "", "[{\"uid\":8,\"nickname\":\"邻居王姐\",\"sex\":\"女\",\"dist\":1.5}]", null);
		backend.reply("getProfile", 0, "", "{\"uid\":8,\"nickname\":\"邻居王姐\",\"lastSkill\":\"周末去爬山\"}", null);
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		until(loading::isFinishing);
		MainActivity main = TestSupport.follow(loading, MainActivity.class);
		TestSupport.touch(main.findViewById(R.id.neighbor_tv));
		View list = main.findViewById(R.id.listneighbor);
		// The neighbour's row appears only after the searchUsers2 answer is applied and the list
		// is laid out, so both conditions are awaited before the touch.
		until(() -> TestSupport.settled() && TestSupport.withText(list, "邻居王姐") != null);
		TestSupport.touch(TestSupport.withText(list, "邻居王姐"));
		UserHomepage page = TestSupport.follow(main, UserHomepage.class);
		// Waiting for the lastSkill text in tv_dynamic confirms the getProfile answer for uid 8 is
		// on screen before the posts row is touched.
		until(() -> "周末去爬山".contentEquals(((TextView) page.findViewById(R.id.tv_dynamic)).getText()));
		TestSupport.touch(TestSupport.scrollTo(page, R.id.layout_dynamic));
		// The posts screen receives the viewed user's uid as selUid; a missing extra would read as
		// the default 0 and fail against 8.
		assertEquals(8, next(page, UsersDynamic.class).getIntExtra("selUid", 0));
	}
}
