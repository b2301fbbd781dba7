package com.miterel.ui.get;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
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

/** 看帖子并评论：空评论不发，写了评论发给服务器后刷新帖子 */
@RunWith(RobolectricTestRunner.class)
public class GetDetailJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.loggedIn(5);
	}

	@Test
	public void postTakesAComment() throws Exception {
		backend.reply("getSelSkill", 0, "", "{\"skill\":{\"sid\":20,\"pid\":8,\"title\":\"求教吉他\",\"detail\":\"想学吉他\","
				+ "\"st\":1},\"comments\":[]}", null);
		backend.reply("postComment4Skill", 0, "", "{}", null);
		GetDetail detail = Robolectric.buildActivity(GetDetail.class, new Intent().putExtra("sid", 20)).setup().get();
		TestSupport.until(() -> backend.last("getSelSkill") != null);

		detail.findViewById(R.id.tv_disccuss).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_input).getVisibility());
		detail.findViewById(R.id.btn_discuss).performClick();
		assertEquals(detail.getString(R.string.getDetail_tip1), ShadowToast.getTextOfLatestToast());
		assertTrue(backend.requests("postComment4Skill").isEmpty());

		((EditText) detail.findViewById(R.id.et_discuss)).setText("我可以教你");
		detail.findViewById(R.id.btn_discuss).performClick();
		TestSupport.until(() -> backend.requests("getSelSkill").size() == 2);
		String body = backend.last("postComment4Skill").body();
		assertTrue(body, body.contains("\"sid\":20") && body.contains("我可以教你"));
		assertEquals(detail.getString(R.string.getDetail_tip2), ShadowToast.getTextOfLatestToast());
	}
}
