/*
 * Posts a Weibo status, text only or with one image, from a background thread and reports the
 * result on the main thread. update and upload both go through request, which runs post on a new
 * thread and then posts either onComplete or onWeiboException through a main-looper Handler. post
 * builds the whole body in memory, form-encoded without a bitmap and multipart with one, then
 * reads the response and throws for any status of 400 or above.
 */
package com.miterel.share.sina;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 微博接口：发一条文字微博(update)或带图片的微博(upload)，结果在主线程交给RequestListener
 */
public class StatusesAPI {
	private static final String API_SERVER = "https://api.weibo.com/2/statuses";
	/**
	 * Must match in the Content-Type header and in every part delimiter that post and writePart
	 * write.
	 */
	private static final String BOUNDARY = "7cd4a6d158c";
	private final Context mContext;
	private final String mAppKey;
	private final Oauth2AccessToken mAccessToken;
	/**
	 * Bound to the main looper, so listener callbacks run on the UI thread whichever thread called
	 * update or upload.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public StatusesAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		mContext = context;
		mAppKey = appKey;
		mAccessToken = accessToken;
	}

	/** 发一条文字微博 */
	public void update(String content, String lat, String lon, RequestListener listener) {
		request("/update.json", content, null, lat, lon, listener);
	}

	/** 发一条带图片的微博 */
	public void upload(String content, Bitmap bitmap, String lat, String lon, RequestListener listener) {
		request("/upload.json", content, bitmap, lat, lon, listener);
	}

	private void request(final String path, final String content, final Bitmap bitmap,
			final String lat, final String lon, final RequestListener listener) {
		// Starts a new thread per call with no queue, so several posts can be in flight at once.
		new Thread() {
			@Override
			public void run() {
				try {
					final String response = post(path, content, bitmap, lat, lon);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onComplete(response);
						}
					});
				} catch (final Exception e) {
					// Every failure, including the WeiboException thrown for error statuses,
					// reaches the listener as a new WeiboException carrying only the message; for
					// an error status that message is the response body.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onWeiboException(new WeiboException(e.getMessage()));
						}
					});
				}
			}
		}.start();
	}

	private String post(String path, String content, Bitmap bitmap, String lat, String lon) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(API_SERVER + path).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (bitmap == null) {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			StringBuilder sb = new StringBuilder();
			sb.append("source=").append(URLEncoder.encode(mAppKey, "UTF-8"));
			sb.append("&access_token=").append(URLEncoder.encode(mAccessToken.getToken(), "UTF-8"));
			sb.append("&status=").append(URLEncoder.encode(content, "UTF-8"));
			// Location is sent only when both lat and lon are given; the request field for
			// longitude is named long.
			if (lat != null && lon != null) {
				sb.append("&lat=").append(lat).append("&long=").append(lon);
			}
			body.write(sb.toString().getBytes("UTF-8"));
		} else {
			// Both the text fields and the image go into one multipart body, each part opened by
			// the same boundary.
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			writePart(body, "source", mAppKey);
			writePart(body, "access_token", mAccessToken.getToken());
			writePart(body, "status", content);
			// The image part comes after the three text parts and is labelled PNG to match the
			// compress call below.
			body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\"pic.png\"\r\n"
					+ "Content-Type: image/png\r\n\r\n").getBytes("UTF-8"));
			// PNG is lossless, so the quality argument of 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, body);
			// The closing delimiter carries two trailing dashes to mark the end of the multipart
			// body.
			body.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		}
		OutputStream out = conn.getOutputStream();
		out.write(body.toByteArray());
		out.close();

		int code = conn.getResponseCode();
		// Status codes below 400 read the normal stream and the rest read getErrorStream, which
		// can be null; the loop guard then leaves the response empty.
		InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while (in != null && (len = in.read(buffer)) != -1) {
			result.write(buffer, 0, len);
		}
		conn.disconnect();
		String response = result.toString("UTF-8");
		// Checked only after reading, so the exception carries the server's error body as its
		// message.
		if (code >= 400) {
			throw new WeiboException(response);
		}
		return response;
	}

	/**
	 * Writes one text field as a multipart part, ending with CRLF so the next delimiter starts on
	 * its own line.
	 */
	private void writePart(ByteArrayOutputStream body, String name, String value) throws Exception {
		body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
				+ value + "\r\n").getBytes("UTF-8"));
	}
}
