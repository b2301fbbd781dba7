/*
 * Walks a contest entry from the voting list's join button into EnterEditCompetition. The test
 * feeds that screen picked bitmaps through its static handler and then submits a description. The
 * second test leaves the backend unscripted and checks that the local checks run in order: blank
 * text, then text that is too short, then no pictures. Each check stops the submit with its own
 * toast.
 */
package com.miterel.ui.activities;

import static com.miterel.TestSupport.next;
import static com.miterel.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.miterel.R;
import com.miterel.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.TreeMap;

import standin.BackendStandIn;

/** 报名模特大赛：在投票列表点“我要参赛”，选图上传，写描述后提交 */
@RunWith(RobolectricTestRunner.class)
public class EnterCompetitionJobTest {

	/**
	 * Long enough to pass the length check that 太短了 fails.
	 */
	private static final String DESC = "喜欢拍照，也喜欢旅行，请大家支持";

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		// Every test runs as logged-in uid 7, which the join request must carry.
		TestSupport.loggedIn(7);
	}

	/**
	 * Fills the description and presses confirm; callers read the outcome from the toast or from
	 * whether the screen finishes.
	 */
	private static void submit(EnterEditCompetition enter, String desc) {
		((EditText) enter.findViewById(R.id.et_desc)).setText(desc);
		enter.findViewById(R.id.imgBtn_ok).performClick();
	}

	@Test
	public void enterWithThreeUploadedPictures() throws Exception {
		backend.reply("getElectionWorks", 0, "", "{}", null);
		backend.reply("getElectionList", 0, "", "[]", null);
		VotingActivityForModel voting = Robolectric.buildActivity(VotingActivityForModel.class,
				new Intent().putExtra("stage", 1).putExtra("st", 2)).setup().get();
		Button join = (Button) voting.findViewById(R.id.btn_join);
		// Waits until the join button shows its join label, after both scripted list replies have
		// been handled.
		until(() -> voting.getString(R.string.VotingActivityForModel_btn_join).contentEquals(join.getText()));
		join.performClick();
		EnterEditCompetition enter = Robolectric.buildActivity(EnterEditCompetition.class,
				next(voting, EnterEditCompetition.class)).setup().get();

		GridView grid = (GridView) enter.findViewById(R.id.gridView);
		// Clicking the image in cell 0 opens ShowFolderPicture with a total of 12.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_img).performClick();
		assertEquals(12, next(enter, ShowFolderPicture.class).getIntExtra("total", 0));

		// 选图页完成时交给报名页的三张图
		backend.reply("upImg", 0, "", "{\"S\":\"/s/1.jpg\",\"L\":\"/l/1.jpg\"}", null);
		TreeMap<Integer, Bitmap> picked = new TreeMap<Integer, Bitmap>();
		for (int i = 0; i < 3; i++) {
			picked.put(i, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		}
		// Message what 1, carrying a TreeMap from index to Bitmap, is how the picked pictures
		// arrive. Each bitmap is uploaded separately, giving three upImg requests, and the grid
		// grows to 3 pictures plus one more cell.
		EnterEditCompetition.handler.obtainMessage(1, picked).sendToTarget();
		until(() -> grid.getAdapter().getCount() == 4);
		assertEquals(3, backend.requests("upImg").size());

		backend.reply("joinElection", 0, "", "{}", null);
		submit(enter, DESC);
		// Success shows as finishing with RESULT_OK and the joinElection toast. The body must hold
		// the description, the uploaded small path with its slashes escaped as JSON writes them,
		// and uid 7.
		until(enter::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(enter).getResultCode());
		assertEquals(enter.getString(R.string.joinElection), ShadowToast.getTextOfLatestToast());
		String body = backend.last("joinElection").body();
		assertTrue(body, body.contains(DESC) && body.contains("\"S\":\"\\/s\\/1.jpg\"") && body.contains("\"uid\":7"));
	}

	@Test
	public void descriptionAndPictureCountAreCheckedBeforeSending() {
		EnterEditCompetition enter = Robolectric.buildActivity(EnterEditCompetition.class).setup().get();
		submit(enter, " ");
		assertEquals(enter.getString(R.string.postGetSkill_tip4), ShadowToast.getTextOfLatestToast());
		submit(enter, "太短了");
		assertEquals(enter.getString(R.string.postGetSkill_tip9), ShadowToast.getTextOfLatestToast());
		submit(enter, DESC);
		assertEquals(enter.getString(R.string.selectpicture), ShadowToast.getTextOfLatestToast());
		// None of the three failures finishes the screen or sends joinElection.
		assertFalse(enter.isFinishing());
		assertNull(backend.last("joinElection"));
	}
}
