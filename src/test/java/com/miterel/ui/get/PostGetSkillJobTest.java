/*
 * Drives the ask-for-a-skill page against the scripted backend. The page checks chkMyFn as soon as
 * it is set up. If the user may post, the title and body are sent to postSkill as type 1, and the
 * page finishes with a success toast. If the reply marks the user disabled, the reason from that
 * reply is shown in a dialog.
 */
package com.miterel.ui.get;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.miterel.R;
import com.miterel.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 求技能：写标题和内容，作为第 1 类帖子发给服务器；被禁止发布的用户看到原因 */
@RunWith(RobolectricTestRunner.class)
public class PostGetSkillJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.loggedIn(5);
	}

	@Test
	public void askForASkillIsPosted() throws Exception {
		// Both replies must be queued before the activity is built: chkMyFn is requested during
		// setup, and postSkill is requested on the button click.
		backend.reply("chkMyFn", 0, "", "{\"disableSaleSkill\":{\"disable\":false}}", null);
		backend.reply("postSkill", 0, "", "{}", null);
		PostGetSkill page = Robolectric.buildActivity(PostGetSkill.class).setup().get();
		((EditText) page.findViewById(R.id.editText2)).setText("求教吉他");
		((EditText) page.findViewById(R.id.editText1)).setText("想学吉他弹唱，周末有空的老师请联系");
		page.findViewById(R.id.button2).performClick();
		TestSupport.until(page::isFinishing);
		String body = backend.last("postSkill").body();
		// The body is passed as the failure message, so a failed check shows what was actually
		// sent.
		assertTrue(body, body.contains("求教吉他") && body.contains("\"tp\":1"));
		assertEquals(page.getString(R.string.post_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void disabledUserIsShownTheReason() throws Exception {
		backend.reply("chkMyFn", 0, "", "{\"disableSaleSkill\":{\"disable\":true,\"reason\":\"违规发帖\"}}", null);
		// No button is pressed in this test; the disabled chkMyFn reply alone raises the dialog,
		// so the test only waits for it after setup.
		Robolectric.buildActivity(PostGetSkill.class).setup();
		TestSupport.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("违规发帖", org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
