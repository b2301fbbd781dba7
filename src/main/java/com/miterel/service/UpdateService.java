/*
 * Downloads an APK from the "URL" extra on a new thread and, once the copy succeeds, opens the
 * system installer on it. onStartCommand picks the folder: an "isSdChche" value of 1 means a
 * "miterel" folder on external storage, and any other value means the app's files directory. The
 * thread then calls download, builds the install Intent and stops this start. download returns
 * false on a non-200 reply or an IOException.
 */
package com.miterel.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包（extra "URL"），完成后打开安装界面。extra "isSdChche" 为1时存到SD卡，否则存到应用目录
 */
public class UpdateService extends Service {

	public static final String APK_NAME = "miterel.apk";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String url = intent.getStringExtra("URL");
		final File dir = intent.getIntExtra("isSdChche", 0) == 1
				? new File(Environment.getExternalStorageDirectory(), "miterel")
				: getFilesDir();
		new Thread(new Runnable() {
			@Override
			public void run() {
				File apk = new File(dir, APK_NAME);
				if (download(url, apk)) {
					Intent install = new Intent(Intent.ACTION_VIEW);
					// 7.0 起不能把 file 地址交给安装界面，经 FileProvider 给 content 地址并授读权限
					Uri uri;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						uri = FileProvider.getUriForFile(UpdateService.this, getPackageName() + ".fileprovider", apk);
					} else {
						apk.setReadable(true, false);
						uri = Uri.fromFile(apk);
					}
					install.setDataAndType(uri, "application/vnd.android.package-archive");
					// NEW_TASK is required to start an activity from a service, and the read grant
					// lets the installer open a content Uri.
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					startActivity(install);
				}
				// Runs on success and on failure alike; with startId, the service keeps running if
				// a newer start arrived in the meantime.
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	private boolean download(String url, File apk) {
		HttpURLConnection conn = null;
		try {
			apk.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			// A non-200 reply returns before the file is opened, so an earlier miterel.apk stays
			// as it was.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream input = conn.getInputStream();
			OutputStream output = new FileOutputStream(apk);
			try {
				byte[] buffer = new byte[8 * 1024];
				int len;
				while ((len = input.read(buffer)) != -1) {
					output.write(buffer, 0, len);
				}
			} finally {
				output.close();
				input.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			// Removes the partly written file after a failed copy.
			apk.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
