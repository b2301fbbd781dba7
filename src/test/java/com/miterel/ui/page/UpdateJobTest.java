package com.miterel.ui.page;

import static com.miterel.TestSupport.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.miterel.base.KYPreferences;
import com.miterel.service.UpdateService;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.BackendStandIn;

/** 检查更新：主页查版本（tag 72），有新版时弹窗，点“更新”由 UpdateService 下载安装包并打开安装界面 */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {

	@Test
	public void aNewerVersionIsOfferedAndItsApkDownloaded() throws Exception {
		BackendStandIn backend = BackendStandIn.start();
		String apkUrl = "http://node.service.example:3000/miterel-66.apk";
		backend.reply("checkApkVer", 0, "", "{\"isNeedUpdate\":1,\"newVerInfo\":{\"verCode\":66,\"verName\":\"2.0\",\"apkUrl\":\""
				+ apkUrl + "\",\"content\":\"修复问题\",\"isForce\":false}}", null);
		byte[] apk = "PK-apk".getBytes();
		backend.file("miterel-66.apk", apk);
		Application app = RuntimeEnvironment.getApplication();
		KYPreferences.getInstance(app).setUserUid(5);

		Robolectric.buildActivity(MainActivity.class).setup();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		JSONObject sent = new JSONObject(backend.last("checkApkVer").body());
		assertEquals(5, sent.getInt("uid"));
		assertEquals(KYPreferences.getInstance(app).getLocalVersion(), sent.getInt("verCode"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String shown = shadowOf(dialog).getMessage().toString();
		assertTrue(shown, shown.contains("2.0") && shown.contains("修复问题"));

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent update = null;
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
			if (started.getComponent().getClassName().equals(UpdateService.class.getName())) {
				update = started;
			}
		}
		assertEquals(apkUrl, update.getStringExtra("URL"));
		Robolectric.buildService(UpdateService.class, update).create().startCommand(0, 1);
		Intent[] install = new Intent[1];
		until(() -> {
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
				install[0] = next;
			}
			return install[0] != null;
		});
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertArrayEquals(apk, Files.readAllBytes(Paths.get(install[0].getData().getPath())));
	}
}
