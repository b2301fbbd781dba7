/*
 * Opens SkillDetailActivity for skill 9, built from one getSaleSkill reply, and checks what the
 * viewer can do with it. open(8) shows another user's skill with the interest buttons, comments,
 * works and sharing. open(7) shows the viewer's own skill with the share report and delete
 * buttons. Each user action is checked both on screen and through the request body that
 * BackendStandIn recorded. Replies for the actions are registered before open, because open
 * already waits for the first load.
 */
package com.miterel.ui.skill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.ui.ShareToSinaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 技能详情：感兴趣/不感兴趣、评论、感兴趣的人、作品、分享，自己的技能可删除 */
@RunWith(RobolectricTestRunner.class)
public class SkillDetailJobTest {

	/** Skill 9 of user 8 (or of the viewer, 7), with one comment and one interested person. */
	private static String skill(int owner) {
		// Only the owner varies. The viewer is 7, so open(7) yields the viewer's own skill and
		// open(8) another user's, which decides the buttons shown. lastFavs has one entry, which
		// is why one avatar is expected.
		return "{\"skid\":9,\"uid\":" + owner + ",\"skill\":\"羽毛球\",\"intro\":\"十年球龄\",\"execType\":1,"
				+ "\"price\":{\"unit\":50,\"type\":13},\"favNum\":1,\"skwNum\":2,"
				+ "\"lastFavs\":[{\"uid\":5,\"nickName\":\"小李\"}],\"evaluate\":[1,2,3],"
				+ "\"comments\":[{\"nick\":\"小王\",\"score\":5,\"msg\":\"教得好\"}],"
				+ "\"pu\":{\"uid\":" + owner + ",\"nickname\":\"阿羽\",\"sex\":\"男\",\"age\":30}}";
	}

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.user(7);
	}

	private SkillDetailActivity open(int owner) {
		backend.reply("getSaleSkill", 0, "", skill(owner), null);
		SkillDetailActivity detail = Robolectric.buildActivity(SkillDetailActivity.class,
				new Intent().putExtra("skid", 9)).setup().get();
		// The skill name appearing in tv_skill signals that the getSaleSkill reply has been bound
		// to the screen.
		TestSupport.until(() -> text(detail, R.id.tv_skill).equals("羽毛球"));
		return detail;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void marksInterestOpensCommentsAndSharesAnotherUsersSkill() {
		backend.reply("markFavSkill", 0, "", "{}", null);
		backend.reply("getSaleComment", 0, "", "{\"cmt\":[{\"nick\":\"小王\",\"score\":5,\"msg\":\"教得好\",\"time\":1}]}", null);
		SkillDetailActivity detail = open(8);
		assertTrue(backend.last("getSaleSkill").body().contains("\"skid\":9"));
		// The price unit 50 is shown with a yuan sign in front.
		assertEquals("￥50", text(detail, R.id.tv_price));
		assertEquals("阿羽", text(detail, R.id.tv_name));
		assertEquals("教得好", text(detail, R.id.tv_judge_content));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_interest_btn).getVisibility());
		// One interested person, one avatar.
		assertTrue(detail.findViewById(R.id.iv_attention1).isShown() && !detail.findViewById(R.id.iv_attention2).isShown());

		detail.findViewById(R.id.btn_interest).performClick();
		// Marking interest is followed by a reload of the skill, so a second getSaleSkill request
		// marks that the mark was handled.
		TestSupport.until(() -> backend.requests("getSaleSkill").size() == 2);
		assertEquals(detail.getString(R.string.skillDetail_tip19), ShadowToast.getTextOfLatestToast());
		String body = backend.last("markFavSkill").body();
		// fav 1 marks interest, and unlike the not-interested path, no cmt field is sent.
		assertTrue(body, body.contains("\"skid\":9") && body.contains("\"fav\":1") && !body.contains("cmt"));

		detail.findViewById(R.id.layout_judge).performClick();
		SkillCommentsActivity comments = TestSupport.follow(detail, SkillCommentsActivity.class);
		ListView list = (ListView) comments.findViewById(R.id.listView);
		// The count includes header and footer views, so exactly one comment row must lie between
		// them. getView at the header count then reads that row.
		TestSupport.until(() -> list.getCount() == list.getHeaderViewsCount() + 1 + list.getFooterViewsCount());
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("教得好", ((TextView) row.findViewById(R.id.tv_msg)).getText().toString());
		assertTrue(backend.last("getSaleComment").body().contains("\"skid\":9"));

		detail.findViewById(R.id.tv_attention_num).performClick();
		assertEquals(InterestJudgeSkill.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		detail.findViewById(R.id.layout_skillwork_top).performClick();
		// The works header opens a screen for the skill's owner, uid 8, passed as selUid.
		assertEquals(8, shadowOf(detail).getNextStartedActivity().getIntExtra("selUid", 0));

		detail.findViewById(R.id.iv_share).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_share).getVisibility());
		detail.findViewById(R.id.tv_share3).performClick();
		Intent weibo = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShareToSinaActivity.class.getName(), weibo.getComponent().getClassName());
		// The third share option opens ShareToSinaActivity with text made of two tips around the
		// skill name, followed by the skill's page address ending in skid 9.
		assertEquals(detail.getString(R.string.skillDetail_shareTip1) + "羽毛球" + detail.getString(R.string.skillDetail_shareTip2)
				+ "http://www.app.example/weixin/saleSkillDetail.html?skid=9", weibo.getStringExtra("shareContent"));
	}

	@Test
	public void notInterestedNeedsAReasonAndAServerRefusalIsShown() {
		backend.reply("markFavSkill", 4444, "请勿重复标注", null, null);
		SkillDetailActivity detail = open(8);
		detail.findViewById(R.id.btn_no_interest).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_judgeDialog).getVisibility());
		// Confirming with no reason checked and no text is refused with tip3, and nothing is sent.
		detail.findViewById(R.id.btn_judgeOk).performClick();
		assertEquals(detail.getString(R.string.skillDetail_judgeDilog_tip3), ShadowToast.getTextOfLatestToast());
		assertTrue(backend.requests("markFavSkill").isEmpty());

		detail.findViewById(R.id.layout_check2).performClick();
		((EditText) detail.findViewById(R.id.et_inputReason)).setText("太贵");
		detail.findViewById(R.id.btn_judgeOk).performClick();
		assertEquals(View.GONE, detail.findViewById(R.id.layout_judgeDialog).getVisibility());
		TestSupport.until(() -> "请勿重复标注".equals(ShadowToast.getTextOfLatestToast()));
		String body = backend.last("markFavSkill").body();
		// Reason 2 is checked and text typed, so the sent reason is item2's string followed
		// directly by the text, and fav is 2.
		assertTrue(body, body.contains("\"fav\":2")
				&& body.contains(detail.getString(R.string.skillDetail_judgeDilog_item2) + "太贵"));
		// A refused mark does not reload the skill: getSaleSkill is still at one request.
		assertEquals(1, backend.requests("getSaleSkill").size());

		// A reason checked, the dialog closed and opened again: the reason shows unchecked and is not sent.
		detail.findViewById(R.id.btn_no_interest).performClick();
		detail.findViewById(R.id.layout_check1).performClick();
		// Tapping the dialog's backdrop closes it, which is expected to clear the reason checked
		// just before.
		detail.findViewById(R.id.layout_judgeDialog).performClick();
		detail.findViewById(R.id.btn_no_interest).performClick();
		((EditText) detail.findViewById(R.id.et_inputReason)).setText("不合适");
		detail.findViewById(R.id.btn_judgeOk).performClick();
		TestSupport.until(() -> backend.requests("markFavSkill").size() == 2);
		body = backend.last("markFavSkill").body();
		// Only the typed text is sent as cmt, which shows the earlier check was cleared on
		// reopening.
		assertTrue(body, body.contains("\"cmt\":\"不合适\""));
	}

	@Test
	public void myOwnSkillReportsItsShareAndIsDeletedAfterConfirming() {
		// The reply's message, not its data, is what the dialog is expected to show.
		backend.reply("reportSharingSaleSkill", 0, "分享成功，积分+5", null, null);
		backend.reply("delSaleSkill", 0, "", "{}", null);
		SkillDetailActivity detail = open(7);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_button_mine).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.layout_userInfo).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.layout_interest_btn).getVisibility());

		// A share screen reports success: for one's own skill the share is reported to the server.
		SkillDetailActivity.handler.sendEmptyMessage(SkillDetailActivity.WHAT_SHARE_SUCCESS);
		TestSupport.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		assertEquals("分享成功，积分+5", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertTrue(backend.last("reportSharingSaleSkill").body().contains("\"skid\":9"));

		detail.findViewById(R.id.btn_delete).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(detail.getString(R.string.skillDetail_delete_tip), shadowOf(confirm).getMessage().toString());
		// Confirming deletes the skill, shows tip12 and finishes the screen with RESULT_OK.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TestSupport.until(detail::isFinishing);
		assertEquals(detail.getString(R.string.skillDetail_tip12), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		assertTrue(backend.last("delSaleSkill").body().contains("\"skid\":9"));
	}
}
