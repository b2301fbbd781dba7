/*
 * Checks the skill-category screen. TagModel is started with a tag and title, sends
 * searchUserSkills with the tag as keyWord from skip 0, and lists only users with both a sale
 * skill and images, between a header and a footer. A row click opens the user's homepage, and the
 * post button carries the tag into SaleSkillActivity. A failed search ends the list with the
 * no-more text, and the 红人 tag gives the general sell-skill label and an empty skill extra.
 */
package com.miterel.ui.from.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.base.KYPreferences;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.ui.skill.SaleSkillActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

/** 按技能分类找人：首页分类打开，列出有作品的达人，点一位进入其主页，或自己去卖这项技能 */
@RunWith(RobolectricTestRunner.class)
public class TagModelJobTest {

	private BackendStandIn backend;
	private KYPreferences pref;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		pref = TestSupport.loggedIn(7);
	}

	/**
	 * The title is fixed; only the tag changes between tests.
	 */
	private static TagModel start(String tag) {
		return Robolectric.buildActivity(TagModel.class,
				new Intent().putExtra("tag", tag).putExtra("title", "分类")).setup().get();
	}

	@Test
	public void listsUsersWithWorksAndOpensOne() throws Exception {
		// The second user has no images and no works: the list leaves it out.
		backend.reply("searchUserSkills", 0, "", "[{\"uid\":8,\"nickname\":\"小影\",\"saleSkills\":{\"skill\":\"摄影\"},"
				+ "\"images\":[{\"S\":\"s.jpg\",\"L\":\"l.jpg\"}]},{\"uid\":9,\"nickname\":\"无图\",\"saleSkills\":{\"skill\":\"摄影\"}}]", null);
		TagModel model = start("摄影");
		ListView list = (ListView) model.findViewById(R.id.listView);
		// A count of 3 means one listed user plus the header and footer.
		TestSupport.until(() -> list.getAdapter().getCount() == 3);
		String body = backend.last("searchUserSkills").body();
		assertTrue(body, body.contains("\"keyWord\":\"摄影\"") && body.contains("\"skip\":0"));
		// Position 1 is the first user, after the header.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("小影", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

		list.performItemClick(row, 1, 0);
		Intent intent = shadowOf(model).getNextStartedActivity();
		assertEquals(UserHomepage.class.getName(), intent.getComponent().getClassName());
		assertEquals(8, intent.getIntExtra("uid", 0));

		Button post = (Button) model.findViewById(R.id.btn_post);
		// The post button's label names the tag.
		assertTrue(post.getText().toString().contains("摄影"));
		post.performClick();
		intent = shadowOf(model).getNextStartedActivity();
		assertEquals(SaleSkillActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("摄影", intent.getStringExtra("skill"));
	}

	@Test
	public void aUserWithoutASaleSkillIsLeftOut() throws Exception {
		// Here the skill-less user comes first, so 小影 at position 1 shows that the first entry was
		// dropped.
		backend.reply("searchUserSkills", 0, "", "[{\"uid\":9,\"nickname\":\"无技能\",\"images\":[{\"S\":\"s.jpg\",\"L\":\"l.jpg\"}]},"
				+ "{\"uid\":8,\"nickname\":\"小影\",\"saleSkills\":{\"skill\":\"摄影\"},\"images\":[{\"S\":\"s.jpg\",\"L\":\"l.jpg\"}]}]", null);
		ListView list = (ListView) start("摄影").findViewById(R.id.listView);
		TestSupport.until(() -> list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("小影", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void aFailedSearchEndsTheListAndTheStarTagSellsAnySkill() throws Exception {
		// Code 1, message 忙 and no data make a failed search.
		backend.reply("searchUserSkills", 1, "忙", null, null);
		TagModel model = start("红人");
		TestSupport.until(() -> !backend.requests("searchUserSkills").isEmpty());
		TestSupport.until(() -> model.getString(R.string.str_not_more_content)
				.contentEquals(((TextView) model.findViewById(R.id.more_text)).getText()));

		Button post = (Button) model.findViewById(R.id.btn_post);
		// For 红人 the label joins the two sell-skill strings instead of naming the tag.
		assertEquals(model.getString(R.string.ModelMain_btn_sellSkill1) + model.getString(R.string.ModelMain_btn_sellSkill2),
				post.getText().toString());
		post.performClick();
		// The skill extra is empty, so any skill can be offered for sale.
		assertEquals("", shadowOf(model).getNextStartedActivity().getStringExtra("skill"));
	}
}
