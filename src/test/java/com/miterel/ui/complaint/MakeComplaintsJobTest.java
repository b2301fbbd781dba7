/*
 * Tests the complaint form: submitting with only content shows makeComplaints_tip1 and sends
 * nothing, and once a title is added the submit posts to postSkill with tp 5, closes the page and
 * shows post_success.
 */
package com.miterel.ui.complaint;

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
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 发吐槽：没有标题不发；标题和内容齐了作为第 5 类帖子发给服务器 */
@RunWith(RobolectricTestRunner.class)
public class MakeComplaintsJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.loggedIn(5);
		// Every test starts with a chkMyFn reply whose disableSaleSkill.disable is false.
		backend.reply("chkMyFn", 0, "", "{\"disableSaleSkill\":{\"disable\":false}}", null);
	}

	@Test
	public void complaintIsPosted() throws Exception {
		backend.reply("postSkill", 0, "", "{}", null);
		MakeComplaints page = Robolectric.buildActivity(MakeComplaints.class).setup().get();
		((EditText) page.findViewById(R.id.editText1)).setText("食堂的菜越来越咸了，希望改一改口味");
		page.findViewById(R.id.button2).performClick();
		assertEquals(page.getString(R.string.makeComplaints_tip1), ShadowToast.getTextOfLatestToast());
		// No postSkill request at all proves the missing title is caught before any network call.
		assertTrue(backend.requests("postSkill").isEmpty());

		((EditText) page.findViewById(R.id.editText2)).setText("食堂太咸");
		page.findViewById(R.id.button2).performClick();
		// The page finishes only after the post succeeds, so this wait also covers the request.
		TestSupport.until(page::isFinishing);
		String body = backend.last("postSkill").body();
		assertTrue(body, body.contains("食堂太咸") && body.contains("\"tp\":5"));
		assertEquals(page.getString(R.string.post_success), ShadowToast.getTextOfLatestToast());
	}
}
