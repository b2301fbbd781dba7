/*
 * Drives the complaint screens in Robolectric against a BackendStandIn that answers named backend
 * calls and records each request body. Each test builds a starting activity and lets openFirst
 * click a list row and start ComplaintDetail from the captured intent. It then acts on the detail
 * page and checks the request the page sent, the toast it showed and, for a delete, the result it
 * finished with. Replies are registered before the action that triggers their call, and static
 * handlers are cleared after every test.
 */
package com.miterel.ui.complaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.base.KYUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 吐槽：浏览列表进详情评论；在“我的吐槽”里打开自己的吐槽并删除 */
@RunWith(RobolectricTestRunner.class)
public class ComplaintMainJobTest {

	/**
	 * One-row list reply for complaint sid 40; both %d slots, the pid and the nested pu uid, get
	 * the same number so they name the same user.
	 */
	private static final String ROW = "[{\"sid\":40,\"pid\":%d,\"tp\":5,\"title\":\"食堂太咸\",\"detail\":\"<p>菜太咸了</p>\","
			+ "\"pu\":{\"uid\":%d,\"nickname\":\"小王\"}}]";

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		// User 5 is logged in for every test, so owner 5 in the second test matches the logged-in
		// user and owner 8 in the first does not.
		TestSupport.loggedIn(5);
	}

	@After
	public void tearDown() {
		// Static fields outlive the activities that set them; resetting them keeps a later test
		// from reaching a handler or detail page left by an earlier one.
		ComplaintMain.handler = null;
		ComplaintDetail.handler = null;
		KYUtils.complaintDetail = null;
	}

	/** 从列表点第一条，打开它的详情 */
	private ComplaintDetail openFirst(Activity page, int owner) throws Exception {
		// Reuses ROW: the regex strips the leading "[" and trailing "]", so "[{...}]" becomes the
		// single object "{...}" placed under "skill", with an empty comments array.
		backend.reply("getSelSkill", 0, "", "{\"skill\":" + String.format(ROW, owner, owner).replaceAll("^\\[|\\]$", "")
				+ ",\"comments\":[]}", null);
		ListView list = (ListView) page.findViewById(R.id.listView);
		// Waits for more than two adapter items, not just a non-empty list, before clicking
		// position 1.
		TestSupport.until(() -> list.getAdapter().getCount() > 2);
		list.performItemClick(null, 1, 0);
		Intent intent = TestSupport.next(page, ComplaintDetail.class);
		assertEquals(40, intent.getIntExtra("sid", 0));
		assertEquals("菜太咸了", intent.getStringExtra("content"));
		ComplaintDetail detail = Robolectric.buildActivity(ComplaintDetail.class, intent).setup().get();
		// Returns only once the detail page has requested getSelSkill and pending work has
		// settled, so callers act on a loaded page.
		TestSupport.until(() -> backend.last("getSelSkill") != null && TestSupport.settled());
		return detail;
	}

	@Test
	public void complaintsAreBrowsedAndCommented() throws Exception {
		backend.reply("getSkills", 0, "", String.format(ROW, 8, 8), null);
		ComplaintMain main = Robolectric.buildActivity(ComplaintMain.class).setup().get();
		ComplaintDetail detail = openFirst(main, 8);
		// From ComplaintMain the list request asks for tp 5 with isMine false.
		String list = backend.last("getSkills").body();
		assertTrue(list, list.contains("\"tp\":5") && list.contains("\"isMine\":false"));

		backend.reply("postComment4Skill", 0, "", "{}", null);
		((EditText) detail.findViewById(R.id.et_discuss)).setText("我也觉得");
		detail.findViewById(R.id.btn_discuss).performClick();
		// Sending a comment makes the page reload, seen as a second getSelSkill request; waiting
		// for it ensures the post and its toast are done.
		TestSupport.until(() -> backend.requests("getSelSkill").size() == 2);
		String body = backend.last("postComment4Skill").body();
		assertTrue(body, body.contains("\"sid\":40") && body.contains("我也觉得"));
		assertEquals(detail.getString(R.string.getDetail_tip2), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ownComplaintIsDeletedFromMyComplaints() throws Exception {
		backend.reply("getSkills", 0, "", String.format(ROW, 5, 5), null);
		ComplaintMain main = Robolectric.buildActivity(ComplaintMain.class).setup().get();
		main.findViewById(R.id.btn_mine).performClick();
		MyComplaints mine = Robolectric.buildActivity(MyComplaints.class,
				TestSupport.next(main, MyComplaints.class)).setup().get();
		ComplaintDetail detail = openFirst(mine, 5);
		// Reached through MyComplaints, the same list call carries isMine true instead.
		assertTrue(backend.last("getSkills").body().contains("\"isMine\":true"));

		backend.reply("delSelSkill", 0, "", "{}", null);
		detail.findViewById(R.id.btn_next).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.until(detail::isFinishing);
		assertTrue(backend.last("delSelSkill").body().contains("\"sid\":40"));
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
	}
}
