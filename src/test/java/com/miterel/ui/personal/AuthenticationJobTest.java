/*
 * Robolectric tests for level-4 authentication, run with user 7 logged in at auth level 3. openV4
 * answers getProfile with lv4 still 0 and waits for the personal authentication page to show that.
 * It then clicks the V4 row, checks the intent asks for level 4, and builds the V4AuthActivity
 * from it. From there, the upload path goes through V4AuthType2 to a review-wait page, the
 * recharge path through V4AuthType1 must not progress unpaid, and the static isShenhe flag blocks
 * the upload path entirely.
 */
package com.miterel.ui.personal;

import static com.miterel.TestSupport.next;
import static com.miterel.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.base.KYPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.BackendStandIn;

/** 认证：从个人认证页进 V4 认证，上传照片提交审核；充值升级要付款，付款按钮不放行 */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationJobTest {

	private BackendStandIn backend;
	private KYPreferences pref;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		pref = TestSupport.loggedIn(7);
		pref.setAuth(3);
	}

	private V4AuthActivity openV4() throws Exception {
		backend.reply("getProfile", 0, "", "{\"uid\":7,\"authSt\":{\"lv3\":2,\"lv4\":0,\"lv5\":0,\"lv6\":0}}", null);
		PersonalAuthentication auth = Robolectric.buildActivity(PersonalAuthentication.class).setup().get();
		TextView v4 = (TextView) auth.findViewById(R.id.tv_v4);
		// Waiting for the not-authenticated text makes sure the profile reply has been applied
		// before the row is clicked.
		until(() -> auth.getString(R.string.personal_auth_no).contentEquals(v4.getText()));
		auth.findViewById(R.id.layout_v4).performClick();
		Intent intent = next(auth, V4AuthActivity.class);
		assertEquals(4, intent.getIntExtra("v", 0));
		return Robolectric.buildActivity(V4AuthActivity.class, intent).setup().get();
	}

	@Test
	public void v4AuthenticationUploadsAPhotoForReview() throws Exception {
		V4AuthActivity v4 = openV4();
		v4.findViewById(R.id.btn_auth).performClick();
		Intent typeIntent = next(v4, V4AuthType2.class);
		V4AuthType2 type2 = Robolectric.buildActivity(V4AuthType2.class, typeIntent).setup().get();

		// 从相册选一张照片
		File photo = File.createTempFile("auth", ".jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// upImg's small and large paths are what the later requestAuth body has to reference.
		backend.reply("upImg", 0, "", "{\"S\":\"/s/id.jpg\",\"L\":\"/l/id.jpg\"}", null);
		backend.reply("requestAuth", 0, "", "{}", null);
		type2.findViewById(R.id.btn_upload).performClick();
		// Picks the second entry of the dialog's list. The next started activity is then answered
		// with the photo's file Uri, the way a gallery pick would be.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		Intent gallery = shadowOf(type2).getNextStartedActivity();
		shadowOf(type2).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		Intent wait = next(type2, V4AuthFinish.class);
		assertEquals(V4AuthFinish.TYPE_V4_WAIT, wait.getIntExtra("type", -1));
		String body = backend.last("requestAuth").body();
		// The submission names level 4 and includes the uploaded image path.
		assertTrue(body, body.contains("lv4") && body.contains("id.jpg"));

		// 等待审核页返回后，认证页和上一级都收到 RESULT_OK
		shadowOf(type2).receiveResult(wait, Activity.RESULT_OK, null);
		assertTrue(type2.isFinishing());
		shadowOf(v4).receiveResult(typeIntent, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(v4).getResultCode());
	}

	@Test
	public void rechargeUpgradeShowsWhatIsMissingAndDoesNotPassUnpaid() throws Exception {
		V4AuthActivity v4 = openV4();
		backend.reply("getCashbox", 0, "", "{\"cash\":90,\"recharge\":0}", null);
		v4.findViewById(R.id.btn_recharge).performClick();
		V4AuthType1 type1 = Robolectric.buildActivity(V4AuthType1.class, next(v4, V4AuthType1.class)).setup().get();
		TextView cast = (TextView) type1.findViewById(R.id.tv_cast);
		until(() -> cast.getText().length() > 0);
		// The amount shown is the value followed by the yuan suffix, with one decimal place.
		assertEquals("1800.0" + type1.getString(R.string.yuan), cast.getText().toString());

		// Records the request count so the assertion below proves none of the three clicks sent
		// anything.
		int sent = backend.requests().size();
		type1.findViewById(R.id.imgBtn_ok).performClick();
		type1.findViewById(R.id.iv_alipay).performClick();
		type1.findViewById(R.id.iv_weixin).performClick();
		// Runs anything the clicks posted before checking that nothing happened.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(type1.isFinishing());
		assertEquals(sent, backend.requests().size());
		// The stored auth level stays 3, since no payment was made.
		assertEquals(3, pref.getAuth());
		assertFalse(v4.isFinishing());
	}

	@Test
	public void levelAuthIsRefusedWhileAnotherIsUnderReview() throws Exception {
		// Static state, so it is reset in finally even when an assertion fails, keeping it from
		// leaking into other tests.
		PersonalAuthentication.isShenhe = true;
		try {
			V4AuthActivity v4 = openV4();
			v4.findViewById(R.id.btn_auth).performClick();
			// The refusal shows the personal_auth_tip4 toast and starts no activity.
			assertEquals(v4.getString(R.string.personal_auth_tip4), ShadowToast.getTextOfLatestToast());
			assertEquals(null, shadowOf(v4).getNextStartedActivity());
		} finally {
			PersonalAuthentication.isShenhe = false;
		}
	}
}
