/*
 * Checks the version check made at start and from the More page. Each test registers a checkApkVer
 * reply, opens the app through TestSupport, waits for the alert dialog and reads its message and
 * buttons. The first test follows the positive button to UpdateService and runs the service by
 * hand. It then checks that the download is saved as UpdateService.APK_NAME in the app's files dir
 * and opened through a content URI install intent. The second test sends the same request twice
 * and compares the up-to-date and update-available dialogs.
 */
package com.miterel.ui.page;

import static com.miterel.TestSupport.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.OpenableColumns;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.base.KYPreferences;
import com.miterel.service.UpdateService;
import com.miterel.ui.MyMore;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.BackendStandIn;

/**
 * 检查更新：启动后主页查版本（tag 72），有新版时弹窗，点“更新”由 UpdateService 下载安装包并打开安装界面；
 * 我的 → 更多 → 检查更新 发同样的请求，已是最新版本也弹窗告知
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {

	@Test
	public void aNewerVersionIsOfferedAndItsApkDownloaded() throws Exception {
		BackendStandIn backend = BackendStandIn.start();
		String apkUrl = "http://node.service.example:3000/miterel-66.apk";
		backend.reply("checkApkVer", 0, "", "{\"isNeedUpdate\":1,\"newVerInfo\":{\"verCode\":66,\"verName\":\"2.0\",\"apkUrl\":\""
				+ apkUrl + "\",\"content\":\"修复问题\",\"isForce\":false}}", null);
		byte[] apk = "PK-apk".getBytes();
		// Registered under the same name that ends apkUrl, so the download can receive these six
		// bytes.
		backend.file("miterel-66.apk", apk);
		Application app = RuntimeEnvironment.getApplication();

		TestSupport.mine(backend, "{\"uid\":5}");
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The request carries the logged-in uid 5 and the version code stored in KYPreferences.
		JSONObject sent = new JSONObject(backend.last("checkApkVer").body());
		assertEquals(5, sent.getInt("uid"));
		assertEquals(KYPreferences.getInstance(app).getLocalVersion(), sent.getInt("verCode"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String shown = shadowOf(dialog).getMessage().toString();
		assertTrue(shown, shown.contains("2.0") && shown.contains("修复问题"));

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the click's work, including starting the service, before the
		// queue is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent update = null;
		// getNextStartedService removes each intent it returns, so the loop drains the queue and
		// keeps the last intent aimed at UpdateService.
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
			if (started.getComponent().getClassName().equals(UpdateService.class.getName())) {
				update = started;
			}
		}
		assertEquals(apkUrl, update.getStringExtra("URL"));
		assertEquals(0, update.getIntExtra("isSdChche", 0)); // no SD card here: the package goes to the app's own files
		// Robolectric only records the started service, so the test creates it and delivers
		// startCommand itself to make the download run.
		Robolectric.buildService(UpdateService.class, update).create().startCommand(0, 1);
		Intent[] install = new Intent[1];
		// Scans started activities until one has ACTION_VIEW, skipping any others started
		// meanwhile.
		until(() -> {
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
				install[0] = next;
			}
			return install[0] != null;
		});
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The installer is another app: it reads the package through a content link it is granted.
		assertEquals("content", install[0].getData().getScheme());
		assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// Querying the URI through the content resolver shows what the installer would see: the
		// name APK_NAME and a size equal to apk.length, here 6.
		try (Cursor served = app.getContentResolver().query(install[0].getData(), null, null, null, null)) {
			assertTrue(served.moveToFirst());
			assertEquals(UpdateService.APK_NAME, served.getString(served.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			assertEquals(apk.length, served.getLong(served.getColumnIndex(OpenableColumns.SIZE)));
		}
		assertArrayEquals(apk, Files.readAllBytes(new File(app.getFilesDir(), UpdateService.APK_NAME).toPath()));
	}

	@Test
	public void checkingFromMoreSaysUpToDateOrOffersTheNewVersion() throws Exception {
		BackendStandIn backend = BackendStandIn.start();
		backend.reply("checkApkVer", 0, "", "{\"isNeedUpdate\":0}", null);
		MyMore more = TestSupport.more(backend);
		until(() -> backend.last("checkApkVer") != null && TestSupport.settled());
		// With isNeedUpdate 0 the check at start produces no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog()); // the start's own check stays quiet

		TestSupport.tap(more, R.string.MoreTitle_DetectionUpdates);
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The More entry sends a body identical to the one sent at start.
		assertEquals(backend.requests("checkApkVer").get(0).body(), backend.requests("checkApkVer").get(1).body());
		// The expected message is tip6 followed by "V1.0".
		assertEquals(more.getString(R.string.versionUpdate_tip6) + "V1.0",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		backend.reply("checkApkVer", 0, "", "{\"isNeedUpdate\":1,\"newVerInfo\":{\"verCode\":66,\"verName\":\"2.0\",\"content\":\"修复问题\"}}", null);
		// The old dialog is dismissed and the wait below tests isShowing, because
		// getLatestAlertDialog keeps returning the dismissed dialog until a new one appears.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		TestSupport.tap(more, R.string.MoreTitle_DetectionUpdates);
		until(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(offer).getMessage().toString().contains("2.0"));
		// With isNeedUpdate 1 the positive button reads tip4.
		assertEquals(more.getString(R.string.versionUpdate_tip4), offer.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
	}
}
