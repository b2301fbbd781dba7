/*
 * Checks the post detail screen GetDetail, which loads a post by sid through getSelSkill.
 * Commenting goes through the screen's own like/comment bar: an empty comment only shows the tip1
 * toast, and a written one sends postComment4Skill and reloads the post. A tap on the list's last
 * row starts nothing. The like test reaches a post from LoadingActivity through the main screen's
 * dynamic list and checks that markLikeSkill sends the sid with like true.
 */
package com.miterel.ui.get;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.ui.LoadingActivity;
import com.miterel.ui.page.MainActivity;

import java.time.Duration;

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
		// The reader is user 5 while the post's pid is 8, so this is someone else's post.
		TestSupport.loggedIn(5);
	}

	@Test
	public void postTakesAComment() throws Exception {
		backend.reply("getSelSkill", 0, "", "{\"skill\":{\"sid\":20,\"pid\":8,\"title\":\"求教吉他\",\"detail\":\"想学吉他\","
				+ "\"st\":1},\"comments\":[]}", null);
		backend.reply("postComment4Skill", 0, "", "{}", null);
		GetDetail detail = Robolectric.buildActivity(GetDetail.class, new Intent().putExtra("sid", 20)).setup().get();
		TestSupport.until(() -> backend.last("getSelSkill") != null);

		// The bar's comment item opens the input row; the button is then checked with empty input
		// first.
		likeBar(detail).findViewById(R.id.tv_disccuss).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_input).getVisibility());
		detail.findViewById(R.id.btn_discuss).performClick();
		assertEquals(detail.getString(R.string.getDetail_tip1), ShadowToast.getTextOfLatestToast());
		// The empty comment was stopped before any request.
		assertTrue(backend.requests("postComment4Skill").isEmpty());

		((EditText) detail.findViewById(R.id.et_discuss)).setText("我可以教你");
		detail.findViewById(R.id.btn_discuss).performClick();
		// The second getSelSkill is the reload after posting, so once it arrives the comment has
		// been sent.
		TestSupport.until(() -> backend.requests("getSelSkill").size() == 2);
		String body = backend.last("postComment4Skill").body();
		assertTrue(body, body.contains("\"sid\":20") && body.contains("我可以教你"));
		assertEquals(detail.getString(R.string.getDetail_tip2), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTapOnTheRowBelowTheCommentsOpensNothing() throws Exception {
		backend.reply("getSelSkill", 0, "", "{\"skill\":{\"sid\":20,\"pid\":8,\"title\":\"求教吉他\",\"detail\":\"想学吉他\","
				+ "\"st\":1},\"comments\":[{\"_id\":70,\"uid\":9,\"sid\":20,\"content\":\"我可以教你\"}]}", null);
		GetDetail detail = Robolectric.buildActivity(GetDetail.class, new Intent().putExtra("sid", 20)).setup().get();
		TestSupport.until(() -> backend.last("getSelSkill") != null && TestSupport.settled());
		ListView list = (ListView) detail.findViewById(R.id.listView);
		// The last position is the row below the one comment.
		int footer = list.getCount() - 1;
		// The adapter's id for that position is passed, as a real tap would pass it.
		list.performItemClick(list.getAdapter().getView(footer, null, list), footer, list.getItemIdAtPosition(footer));
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	/** The view under root showing this text, once the app's requests are done and it is laid out. */
	private static View shows(View root, String text) {
		// Each poll advances the main looper by 100 ms so delayed work runs; the view is looked up
		// again after the wait.
		TestSupport.until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return TestSupport.settled() && TestSupport.withText(root, text) != null;
		});
		return TestSupport.withText(root, text);
	}

	/** The screen's own like/comment bar, below the list (the post's row in the list has one too). */
	private static View likeBar(GetDetail detail) {
		// The search is among the list's siblings because the post's row inside the list holds a
		// layout_button too, and a lookup from the activity could return that one.
		ViewGroup column = (ViewGroup) detail.findViewById(R.id.listView).getParent();
		for (int i = 0; i < column.getChildCount(); i++) {
			if (column.getChildAt(i).getId() == R.id.layout_button) {
				return column.getChildAt(i);
			}
		}
		// Fails the test outright when the layout has no such sibling.
		throw new AssertionError("no like bar");
	}

	/** 首页 → 动态 → 别人的一条动态 → 帖子里点赞：服务器记下这条的赞 */
	@Test
	public void someoneElsesPostTakesALike() throws Exception {
		// The saved login is user 42, so the post by 8 is someone else's.
		TestSupport.savedLogin(backend, "{\"uid\":42,\"nickname\":\"小王\",\"hxName\":\"hx42\"}");
		backend.reply("getClientModuleNew", 0, "", "[]", null);
		backend.reply("getSkills", 0, "", "[{\"sid\":31,\"pid\":8,\"tp\":2,\"detail\":\"今天去爬山了\",\"likeSum\":3,"
				+ "\"pu\":{\"uid\":8,\"nickname\":\"阿八\"}}]", null);
		backend.reply("getSelSkill", 0, "", "{\"skill\":{\"sid\":31,\"pid\":8,\"tp\":2,\"detail\":\"今天去爬山了\",\"likeSum\":3,"
				+ "\"pu\":{\"uid\":8,\"nickname\":\"阿八\"}},\"comments\":[]}", null);
		backend.reply("markLikeSkill", 0, "", "{}", null);
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// The loading screen finishes before MainActivity is followed from it.
		TestSupport.until(loading::isFinishing);
		MainActivity main = TestSupport.follow(loading, MainActivity.class);
		TestSupport.until(TestSupport::settled);
		// The dynamic tab shows the list that getSkills fills.
		TestSupport.touch(main.findViewById(R.id.dynamic_tv));
		View list = main.findViewById(R.id.listdynamic);
		// shows waits until the post's text is laid out before it is touched.
		TestSupport.touch(shows(list, "今天去爬山了"));
		GetDetail detail = TestSupport.follow(main, GetDetail.class);
		TestSupport.until(() -> backend.last("getSelSkill") != null && TestSupport.settled());

		TestSupport.touch(likeBar(detail).findViewById(R.id.tv_like));
		TestSupport.until(() -> backend.last("markLikeSkill") != null);
		String like = backend.last("markLikeSkill").body();
		// The like must carry the post's sid, 31, and like true.
		assertTrue(like, like.contains("\"sid\":31") && like.contains("\"like\":true"));
	}
}
