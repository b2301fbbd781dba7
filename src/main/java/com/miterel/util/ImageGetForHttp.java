/*
 * Fetches an image over HTTP into memory, asking the callback about cancellation before each chunk
 * of up to 4096 bytes is kept and reporting progress after it, then decodes the collected bytes
 * into a Bitmap. A non-200 status, an exception, a cancellation or undecodable data gives null,
 * and the connection is always disconnected.
 */
package com.miterel.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从网络下载图片，边读边报告进度，回调要求取消时返回 null
 */
public class ImageGetForHttp {

	public static Bitmap downloadBitmap(String url, DownloadImage.DownloadProgressCallback callback) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(20 * 1000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// Total size for progress; it is -1 when the server sends no length, and the callback
			// then gets -1 as the total.
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				if (callback != null && callback.updateCancelled()) {
					in.close();
					return null;
				}
				out.write(buffer, 0, len);
				if (callback != null) {
					callback.updateProgress(length, out.size());
				}
			}
			in.close();
			byte[] data = out.toByteArray();
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
