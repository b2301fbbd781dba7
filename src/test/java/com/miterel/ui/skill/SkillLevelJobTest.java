/*
 * Drives the skill-level screen the way a user reaches it. The sell-skill list loads one skill,
 * and that row's raise-level button starts SkillLevelActivity, which then fetches the skill's
 * rank. Each test sets the rank reply first, reads the score, ranks and hearts the screen draws,
 * and then follows one of the raise rows onward. A new backend and user 7 are set up before every
 * test, along with the one-skill list reply that every test's list shows.
 */
package com.miterel.ui.skill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.ui.from.menu.SellSkillMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 技能等级：从卖技能列表的提升等级进入，看分数、排名和各项提升途径 */
@RunWith(RobolectricTestRunner.class)
public class SkillLevelJobTest {

	/**
	 * Records the requests the screens send and hands back the reply set for each operation name;
	 * it is started again before each test.
	 */
	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.user(7);
		// One saleable skill with skid 9. The list must show exactly this one row before its
		// button is clicked, and the later rank request is checked to carry this id.
		backend.reply("getAUserSaleSkills", 0, "", "[{\"skid\":9,\"skill\":\"羽毛球\",\"st\":2,"
				+ "\"price\":{\"unit\":50,\"type\":13},\"skRankingRet\":{\"LV\":2,\"level\":3,\"str\":\"新秀\"}}]", null);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Sets the rank reply and walks from the list to the level screen through the intent the list
	 * started, so the skill id can only reach the rank request through that intent. Returns once
	 * the city rank is drawn and the rank request has been recorded.
	 */
	private SkillLevelActivity openFromSellSkillMain(String rank) throws Exception {
		backend.reply("getSaleSkillRank", 0, "", rank, null);
		SellSkillMain main = Robolectric.buildActivity(SellSkillMain.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.listView);
		TestSupport.until(() -> list.getAdapter().getCount() == 1);
		// The row comes from the adapter itself, so clicking its button reaches whatever listener
		// the adapter sets on row 0.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_raiseLevel).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SkillLevelActivity.class.getName(), intent.getComponent().getClassName());
		SkillLevelActivity level = Robolectric.buildActivity(SkillLevelActivity.class, intent).setup().get();
		// Waiting on both the drawn rank and the recorded request keeps the assertions below from
		// running before the fetch has finished.
		TestSupport.until(() -> text(level, R.id.tv_rank2).length() > 0 && backend.last("getSaleSkillRank") != null);
		assertTrue(backend.last("getSaleSkillRank").body().contains("\"skid\":9"));
		return level;
	}

	@Test
	public void showsScoreRankAndWaysToRaiseIt() throws Exception {
		SkillLevelActivity level = openFromSellSkillMain("{\"skScore\":900,\"rankingRet\":{\"LV\":2,\"level\":3,"
				+ "\"str\":\"新秀\"},\"cityRank\":{\"rank\":3},\"natRank\":{\"rank\":120},\"skInfoScore\":20,"
				+ "\"invFinScore\":{\"score\":40,\"buyCnt\":2,\"buyAmount\":100}}");
		String score = level.getString(R.string.score);
		// The score line is the rank name plus level number, then the score: 新秀 with level 3 gives
		// 新秀3, followed by 900 and the score unit.
		assertEquals("新秀3" + level.getString(R.string.SkillLevel_item2) + 900 + score, text(level, R.id.tv_score));
		assertEquals("3", text(level, R.id.tv_rank2));
		assertEquals("120", text(level, R.id.tv_rank3));
		// LV 2 keeps the heart row shown, while the next test shows LV 5 hiding it.
		assertEquals(View.VISIBLE, level.findViewById(R.id.layout_judge_star).getVisibility());
		assertEquals(level.getString(R.string.SkillLevel_item14) + 20 + score, text(level, R.id.tv_getScore1));

		// The second raise row opens the invite details, whose count and money come from
		// invFinScore in the same rank reply: buyCnt 2 and buyAmount 100.
		level.findViewById(R.id.layout_raise2).performClick();
		Intent intent = shadowOf(level).getNextStartedActivity();
		SkillLevel_inviteInfoActivity invite = Robolectric.buildActivity(SkillLevel_inviteInfoActivity.class,
				intent).setup().get();
		assertEquals(2 + invite.getString(R.string.single), text(invite, R.id.tv_sum));
		assertEquals(100 + invite.getString(R.string.yuan), text(invite, R.id.tv_money));
	}

	@Test
	public void topLevelsHideTheHeartsAndReturningFromSkillInfoRefetches() throws Exception {
		SkillLevelActivity level = openFromSellSkillMain("{\"skScore\":12000,\"rankingRet\":{\"LV\":5,"
				+ "\"level\":1,\"str\":\"大师\"}}");
		assertEquals("大师" + level.getString(R.string.SkillLevel_item2) + 12000 + level.getString(R.string.score),
				text(level, R.id.tv_score));
		assertEquals(View.GONE, level.findViewById(R.id.layout_judge_star).getVisibility());
		// With no cityRank in the reply, the city rank shows 0.
		assertEquals("0", text(level, R.id.tv_rank2));

		// Set before the click so that the skill fetch seen after the return gets an answer.
		backend.reply("getSaleSkill", 0, "", "{\"skid\":9,\"skill\":\"羽毛球\"}", null);
		level.findViewById(R.id.layout_raise1).performClick();
		Intent intent = shadowOf(level).getNextStartedActivity();
		assertEquals(EditSkillForLevelActivity.class.getName(), intent.getComponent().getClassName());
		// Even a canceled result from the edit screen leads to a second rank request and a skill
		// request, and the level screen reports RESULT_OK as its own result.
		shadowOf(level).receiveResult(intent, Activity.RESULT_CANCELED, null);
		TestSupport.until(() -> backend.requests("getSaleSkillRank").size() == 2 && backend.last("getSaleSkill") != null);
		assertEquals(Activity.RESULT_OK, shadowOf(level).getResultCode());
	}

	/** 技能资料's work photo, with no camera that can start: the user is told, not left with nothing happening. */
	@Test
	public void aCameraThatCannotStartIsReported() throws Exception {
		// A bare score is enough to open the screen, since only the raise row and the edit screen
		// matter here.
		SkillLevelActivity level = openFromSellSkillMain("{\"skScore\":900}");
		level.findViewById(R.id.layout_raise1).performClick();
		EditSkillForLevelActivity edit = TestSupport.follow(level, EditSkillForLevelActivity.class);
		TestSupport.takeWorkPhotoWithNoCamera(edit);
		assertEquals(edit.getString(R.string.PersonalHomepage_tip7), ShadowToast.getTextOfLatestToast());
	}
}
