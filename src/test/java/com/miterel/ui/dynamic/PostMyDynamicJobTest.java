/*
 * Tests posting to the activity feed: from DynamicMain the post screen opens, an empty text gives
 * PostMyDynamic_tip1, two files picked through the album picker are uploaded one by one to upImg,
 * and the final postSkill carries the text, tp 2 and the returned image paths. picture writes real
 * PNG files so the chosen paths point to decodable images.
 */
package com.miterel.ui.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.ui.activities.EnterEditSmallPicture;
import com.miterel.ui.from.menu.DynamicMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import standin.BackendStandIn;

/** 发动态：从动态列表进入，没写内容不发；从相册选两张图上传，再连同文字发给服务器 */
@RunWith(RobolectricTestRunner.class)
public class PostMyDynamicJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.loggedIn(5);
		// Every test starts with a chkMyFn reply whose disableSaleSkill.disable is false.
		backend.reply("chkMyFn", 0, "", "{\"disableSaleSkill\":{\"disable\":false}}", null);
	}

	@After
	public void tearDown() {
		// The static handler is cleared so the feed screen from one test does not reach the next.
		DynamicMain.handler = null;
	}

	/** 相册里的一张图片 */
	private static String picture(String name) throws Exception {
		// Writes a 16×16 PNG into the app's cache directory and returns its absolute path, which
		// stands in the selectmap result as a picked image.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getAbsolutePath();
	}

	@Test
	public void dynamicWithTwoPicturesIsPosted() throws Exception {
		backend.reply("getSkills", 0, "", "[]", null);
		DynamicMain feed = Robolectric.buildActivity(DynamicMain.class).setup().get();
		feed.findViewById(R.id.btn_post).performClick();
		feed.findViewById(R.id.iv_post_dynamic).performClick();
		PostMyDynamic post = Robolectric.buildActivity(PostMyDynamic.class,
				TestSupport.next(feed, PostMyDynamic.class)).setup().get();

		post.findViewById(R.id.btn_next).performClick();
		assertEquals(post.getString(R.string.PostMyDynamic_tip1), ShadowToast.getTextOfLatestToast());

		GridView grid = (GridView) post.findViewById(R.id.gridView);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_img).performClick();
		// Item 1 of the dialog opened from the first grid cell leads to EnterEditSmallPicture,
		// which is allowed up to 9 pictures.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent album = TestSupport.next(post, EnterEditSmallPicture.class);
		assertEquals(9, album.getIntExtra("total", 0));

		backend.reply("upImg", 0, "", "{\"S\":\"/s/1.jpg\",\"L\":\"/l/1.jpg\"}", null);
		HashMap<Integer, String> chosen = new HashMap<Integer, String>();
		chosen.put(0, picture("a.png"));
		// The map keys 0 and 3 need not be consecutive; both paths are uploaded, giving two upImg
		// requests.
		chosen.put(3, picture("b.png"));
		shadowOf(post).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("selectmap", chosen));
		// The grid grows to 3 cells once the two pictures are added.
		TestSupport.until(() -> grid.getAdapter().getCount() == 3);
		assertEquals(2, backend.requests("upImg").size());

		backend.reply("postSkill", 0, "", "{}", null);
		((EditText) post.findViewById(R.id.et_desc)).setText("今天去爬山了");
		post.findViewById(R.id.btn_next).performClick();
		TestSupport.until(post::isFinishing);
		String body = backend.last("postSkill").body();
		// "1.jpg" comes from the upImg reply, so the post carries the uploaded path, not the local
		// file.
		assertTrue(body, body.contains("今天去爬山了") && body.contains("\"tp\":2") && body.contains("1.jpg"));
		assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
		assertEquals(post.getString(R.string.PostMyDynamic_tip2), ShadowToast.getTextOfLatestToast());
	}
}
