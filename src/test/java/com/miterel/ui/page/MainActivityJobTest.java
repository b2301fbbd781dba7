/*
 * Robolectric tests for what MainActivity does at start-up. When the new-user gift has not been
 * checked, it asks checkMoneyGift and opens ActivityPage for a result; taking the gift there sends
 * beginRecMsg and stores checkGift as true. When checkGift is already set, it only asks
 * getFloatList, whose items become pages of the layout_inviteTip pager. An invitation page opens
 * InviteDetailActivity, and a wish-order page opens PrepayActivity. setUp logs in uid 42 and sets
 * the static MainActivity.isinvite, and every reply is registered before start() because the
 * activity's requests go out during setup.
 */
package com.miterel.ui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.base.KYPreferences;
import com.miterel.ui.ActivityPage;
import com.miterel.ui.invite.InviteDetailActivity;
import com.miterel.ui.issue.PrepayActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.BackendStandIn;

/** 首页：新用户红包（弹窗领取后通知服务器），和待处理邀约的悬浮提醒 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityJobTest {

	private BackendStandIn backend;
	private KYPreferences pref;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		pref = TestSupport.loggedIn(42);
		// A static flag, so it is set before any activity is built and stays set for the rest of
		// the process.
		MainActivity.isinvite = true;
	}

	/** Taking the red packet sets a process-wide flag that would send later tests' flows elsewhere. */
	@After
	public void tearDown() {
		ActivityPage.isNeedSubmit = false;
	}

	/**
	 * setup() runs the activity through creation and resume, which is where the start-up requests
	 * fire.
	 */
	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void aNewUsersRedPacketIsShownAndTakingItTellsTheServer() throws Exception {
		backend.reply("checkMoneyGift", 0, "", "{\"show\":true,\"title\":\"新人红包\",\"url\":\"http://h5.example/gift\",\"img\":\"\"}", null);
		backend.reply("beginRecMsg", 0, "", "{}", null);
		MainActivity main = start();
		// Polls until MainActivity has started the popup for a result.
		TestSupport.until(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		// The gift check is sent with fo set to "newUser".
		assertEquals("newUser", new JSONObject(backend.last("checkMoneyGift").body()).getString("fo"));
		ShadowActivity.IntentForResult popup = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ActivityPage.class.getName(), popup.intent.getComponent().getClassName());
		assertEquals("新人红包", popup.intent.getStringExtra("popTitle"));

		// The popup is built from the very intent MainActivity sent, so it sees the title extra
		// asserted above.
		ActivityPage page = Robolectric.buildActivity(ActivityPage.class, popup.intent).setup().get();
		page.findViewById(R.id.btn_obtain).performClick();
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		// Robolectric does not pass the popup's result back to the caller by itself; receiveResult
		// delivers RESULT_OK to MainActivity, after which beginRecMsg must be sent and checkGift
		// stored.
		shadowOf(main).receiveResult(popup.intent, Activity.RESULT_OK, null);
		TestSupport.until(() -> backend.last("beginRecMsg") != null);
		assertTrue(pref.getCheckGift());
	}

	@Test
	public void noRedPacketOnceChecked() {
		// With checkGift already true, start-up skips the gift check.
		pref.setCheckGift(true);
		backend.reply("getFloatList", 0, "", "[]", null);
		start();
		// Waiting for getFloatList shows the start-up requests have gone out, so the absence of
		// checkMoneyGift checked next is meaningful.
		TestSupport.until(() -> backend.last("getFloatList") != null);
		assertNull(backend.last("checkMoneyGift"));
	}

	@Test
	public void aPendingInvitationFloatsAndOpensItsDetail() throws Exception {
		pref.setCheckGift(true);
		// One role-B invitation with id 77 from inviter 小王.
		backend.reply("getFloatList", 0, "", "[{\"invitId\":77,\"role\":\"B\",\"status\":21,\"demandId\":5,"
				+ "\"inviter\":{\"uid\":8,\"nickname\":\"小王\"},\"evt\":{\"amount\":100,\"todo\":[\"游泳\"]}}]", null);
		MainActivity main = start();
		View floating = main.findViewById(R.id.linear_invite);
		// Polls until the floating tip becomes visible once the list arrives.
		TestSupport.until(() -> floating.getVisibility() == View.VISIBLE);
		// The float list is requested for the logged-in uid 42.
		assertEquals(42, new JSONObject(backend.last("getFloatList").body()).getInt("uid"));
		assertEquals(View.GONE, main.findViewById(R.id.iv_right).getVisibility());

		// With a single item, the pager's first child is that invitation's tip page.
		View item = ((ViewPager) main.findViewById(R.id.layout_inviteTip)).getChildAt(0);
		assertEquals("小王", ((TextView) item.findViewById(R.id.tv_name)).getText().toString());
		Button accept = (Button) item.findViewById(R.id.button);
		assertEquals(main.getString(R.string.inviteTip_btn_accept), accept.getText().toString());
		accept.performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(InviteDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(77, detail.getIntExtra("invitId", 0));
	}

	@Test
	public void payingTheShownWishOrderPaysThatOrder() {
		pref.setCheckGift(true);
		// Two wish orders, uswid 11 and 12. The pay button on the first page must pick 11, not the
		// other one.
		backend.reply("getFloatList", 0, "", "[{\"uswid\":11,\"mySt\":1,\"gPrice\":20,\"shopName\":\"甲\"},"
				+ "{\"uswid\":12,\"mySt\":1,\"gPrice\":30,\"shopName\":\"乙\"}]", null);
		MainActivity main = start();
		ViewPager pager = (ViewPager) main.findViewById(R.id.layout_inviteTip);
		// Waits until the pager has created a page for each of the two items.
		TestSupport.until(() -> pager.getChildCount() == 2);
		TestSupport.touch(pager.getChildAt(0).findViewById(R.id.button));
		// The payment screen is started for a result and carries the first page's uswid.
		Intent pay = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(PrepayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(11, pay.getIntExtra("uswid", 0));
	}
}
