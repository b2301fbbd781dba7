/*
 * Covers the seller's skill list. SellSkillMain requests getAUserSaleSkills for uid 7 and shows
 * one row per skill; the price, city rank, score tip, state text and buttons follow the skill's
 * fields. The tag path runs from the row's tag button to SkillCustomTagActivity, which checks the
 * input, sends setMyPTag, sets OK and finishes after its dialog is confirmed; the list then
 * reloads. An empty reply hides the list behind a retry panel. The last test reaches the list from
 * MainActivity by touch.
 */
package com.miterel.ui.from.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.ui.page.MainActivity;
import com.miterel.ui.skill.SkillCustomTagActivity;
import com.miterel.ui.skill.SkillDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 管理我卖的技能：列出技能、等级与排名，高等级技能可设自定义标签 */
@RunWith(RobolectricTestRunner.class)
public class SellSkillMainJobTest {

	/** A level-5 skill (LV 5 shows the custom tag button) and a checked-out one (st 3). */
	private static final String SKILLS = "[{\"skid\":9,\"skill\":\"羽毛球\",\"st\":2,\"execType\":1,"
			+ "\"price\":{\"unit\":50,\"type\":13},\"favNum\":4,\"buyCnt\":2,\"skScore\":95,"
			+ "\"skRankingRet\":{\"LV\":5,\"level\":2,\"str\":\"达人\"},\"cityRank\":{\"rank\":3,\"up\":1}},"
			+ "{\"skid\":10,\"skill\":\"摄影\",\"st\":3,\"price\":{\"unit\":80,\"type\":1}}]";

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.user(7);
	}

	/**
	 * Passing a null convertView makes the adapter build a fresh row for each call.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsMySkillsAndSetsACustomTag() throws Exception {
		backend.reply("getAUserSaleSkills", 0, "", SKILLS, null);
		backend.reply("setMyPTag", 0, "", "{}", null);
		SellSkillMain main = Robolectric.buildActivity(SellSkillMain.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.listView);
		// This list has no header or footer rows: the count equals the two skills.
		TestSupport.until(() -> list.getAdapter().getCount() == 2);
		assertTrue(backend.last("getAUserSaleSkills").body().contains("\"uid\":7"));

		View top = row(list, 0);
		assertEquals("羽毛球", text(top, R.id.tv_skill));
		assertEquals("50", text(top, R.id.tv_price));
		// The rank text is the SellSkillMain_item2 string followed by cityRank's rank, 3.
		assertEquals(main.getString(R.string.SellSkillMain_item2) + 3, text(top, R.id.tv_rank2));
		assertEquals(main.getString(R.string.SellSkillMain_item14), text(top, R.id.tv_score_tip));
		// LV 5 in skRankingRet makes the tag button visible.
		assertEquals(View.VISIBLE, top.findViewById(R.id.btn_tag).getVisibility());
		View off = row(list, 1);
		assertEquals(main.getString(R.string.SellSkillMain_state3), text(off, R.id.tv_state));
		// The st 3 skill shows the state3 text and hides its raise-level button.
		assertEquals(View.GONE, off.findViewById(R.id.btn_raiseLevel).getVisibility());

		top.findViewById(R.id.btn_tag).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		SkillCustomTagActivity tag = Robolectric.buildActivity(SkillCustomTagActivity.class, intent).setup().get();
		((EditText) tag.findViewById(R.id.et_input)).setText("球场高手");
		tag.findViewById(R.id.btn_create).performClick();
		// The OK result is set before the confirmation dialog is answered; its positive button
		// then finishes the screen.
		TestSupport.until(() -> shadowOf(tag).getResultCode() == Activity.RESULT_OK);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the finish posted by the dialog button.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tag.isFinishing());
		String body = backend.last("setMyPTag").body();
		assertTrue(body, body.contains("\"skid\":9") && body.contains("球场高手"));

		// The tag screen's OK result reloads the list.
		shadowOf(main).receiveResult(intent, shadowOf(tag).getResultCode(), null);
		TestSupport.until(() -> backend.requests("getAUserSaleSkills").size() == 2);
	}

	@Test
	public void customTagMustBeFourChineseCharacters() {
		SkillCustomTagActivity tag = Robolectric.buildActivity(SkillCustomTagActivity.class,
				new Intent().putExtra("skid", 9)).setup().get();
		// "高手" is too short, and "ab高手" has four characters but two are not Chinese; each gets the
		// tip3 toast.
		for (String bad : new String[] { "高手", "ab高手" }) {
			((EditText) tag.findViewById(R.id.et_input)).setText(bad);
			tag.findViewById(R.id.btn_create).performClick();
			assertEquals(tag.getString(R.string.skillCustomTagActivity_tip3), ShadowToast.getTextOfLatestToast());
		}
		// Neither rejected input reached the backend.
		assertTrue(backend.requests("setMyPTag").isEmpty());
	}

	@Test
	public void anEmptyListShowsTheRetryPanel() throws Exception {
		backend.reply("getAUserSaleSkills", 0, "", "[]", null);
		SellSkillMain main = Robolectric.buildActivity(SellSkillMain.class).setup().get();
		View empty = main.findViewById(R.id.layout_emptyTip);
		// The wait is on the list being gone, after which the panel must be visible.
		TestSupport.until(() -> main.findViewById(R.id.listView).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, empty.getVisibility());
		// A click on the panel sends the request again, and the screen stays open.
		empty.performClick();
		TestSupport.until(() -> backend.requests("getAUserSaleSkills").size() == 2);
		assertFalse(main.isFinishing());
	}

	/** 我的 → 我卖的技能：一行（按钮以外）的触摸打开这项技能的详情 */
	@Test
	public void aTouchOnASkillRowOpensItsDetail() throws Exception {
		backend.reply("getAUserSaleSkills", 0, "", SKILLS, null);
		MainActivity mine = TestSupport.mine(backend, "{\"uid\":7,\"nickname\":\"小王\",\"hxName\":\"hx7\"}");
		// The row's grandparent is the container that scrollTo moves, so the row is in view before
		// the touch.
		View rows = (View) mine.findViewById(R.id.layout_mySellSkill).getParent().getParent();
		TestSupport.touch(TestSupport.scrollTo(rows, R.id.layout_mySellSkill));
		SellSkillMain main = TestSupport.follow(mine, SellSkillMain.class);
		ListView list = (ListView) main.findViewById(R.id.listView);
		TestSupport.until(() -> list.getAdapter().getCount() == 2);
		// The touch lands on the skill name, away from the buttons, and opens the detail for skid
		// 9.
		TestSupport.touch(TestSupport.scrollTo(list, R.id.tv_skill));
		assertEquals(9, TestSupport.next(main, SkillDetailActivity.class).getIntExtra("skid", 0));
	}
}
