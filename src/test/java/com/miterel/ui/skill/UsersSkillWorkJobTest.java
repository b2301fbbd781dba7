/*
 * Starts from the 我的 page of user 42 through TestSupport.mine, scrolls to the 我的技能 row and follows
 * it to UsersSkillWork. It checks that the works are requested for that user's uid, that the post
 * button is shown, and that tapping a work opens GetDetail with that work's sid.
 */
package com.miterel.ui.skill;

import static com.miterel.TestSupport.follow;
import static com.miterel.TestSupport.touch;
import static com.miterel.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.ui.get.GetDetail;
import com.miterel.ui.page.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

/** 我的技能作品：从“我的”进来，列出服务器给的作品，点一行打开这条作品 */
@RunWith(RobolectricTestRunner.class)
public class UsersSkillWorkJobTest {

	@Test
	public void onesOwnWorksShowAndARowOpensItsWork() throws Exception {
		BackendStandIn backend = BackendStandIn.start();
		backend.reply("getSkills", 0, "", "[{\"sid\":31,\"pid\":42,\"tp\":1,\"detail\":\"上周的婚礼跟拍\",\"pu\":{\"uid\":42,\"nickname\":\"小王\"}},"
				+ "{\"sid\":32,\"pid\":42,\"tp\":1,\"detail\":\"公园里的全家福\",\"pu\":{\"uid\":42,\"nickname\":\"小王\"}}]", null);
		MainActivity main = TestSupport.mine(backend, "{\"uid\":42,\"nickname\":\"小王\",\"hxName\":\"hx42\"}");
		touch(TestSupport.scrollTo(main, R.id.layout_mySkill));
		UsersSkillWork works = follow(main, UsersSkillWork.class);
		View list = works.findViewById(R.id.listView);
		// The list is ready once TestSupport has settled and the second work's text is found.
		until(() -> TestSupport.settled() && TestSupport.withText(list, "公园里的全家福") != null);
		String body = backend.last("getSkills").body();
		assertTrue(body, body.contains("\"selUid\":42"));
		assertTrue(works.findViewById(R.id.btn_post).isShown());

		touch(TestSupport.withText(list, "公园里的全家福"));
		// The tapped row is the second work, whose sid 32 must be passed on.
		assertEquals(32, TestSupport.next(works, GetDetail.class).getIntExtra("sid", 0));
	}
}
