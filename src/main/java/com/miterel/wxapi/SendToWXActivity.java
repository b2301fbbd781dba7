/*
 * When created, it registers with the WeChat API, reads the share extras and sends one
 * SendMessageToWX request, then finishes. Subclasses override shareFromIntent to pass different
 * arguments to share. share fetches an optional thumbnail on a background thread and hands the
 * result back to the UI thread, where send builds the message and issues the request.
 */
package com.miterel.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.miterel.R;
import com.miterel.ui.login.KYLogin;
import com.miterel.util.ImageGetForHttp;
import com.miterel.util.ImageUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 分享到微信：链接 url、标题 message、描述 desc、缩略图 share_img（没有时用 LOGO），
 * friend 为 true 时发到朋友圈，否则发给好友；没有 url 时只分享 message 文字。
 * 发出后关闭，分享结果由 WXEntryActivity 接收
 */
public class SendToWXActivity extends Activity {

	/**
	 * Edge length in pixels of the square thumbnail attached to the message.
	 */
	private static final int THUMB_SIZE = 100;

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, KYLogin.APP_ID, false);
		api.registerApp(KYLogin.APP_ID);
		// Runs only after api is assigned, because send uses it.
		shareFromIntent(getIntent());
	}

	/** 按各分享入口传来的 extras 分享 */
	protected void shareFromIntent(Intent intent) {
		share(intent.getStringExtra("url"), intent.getStringExtra("message"), intent.getStringExtra("desc"),
				intent.getStringExtra("share_img"), R.drawable.logo, intent.getBooleanExtra("friend", false));
	}

	/**
	 * 缩略图先从 imgUrl 下载（在子线程），没有或下载失败时用 thumbRes
	 */
	protected void share(final String url, final String title, final String desc, final String imgUrl,
			final int thumbRes, final boolean timeline) {
		// Without an image URL there is no network call and no thread; send falls back to
		// thumbRes.
		if (TextUtils.isEmpty(imgUrl)) {
			send(url, title, desc, null, thumbRes, timeline);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				// A null result here also makes send fall back to thumbRes.
				final Bitmap bitmap = ImageGetForHttp.downloadBitmap(imgUrl, null);
				// send uses the activity and finishes it, so it is posted back to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						send(url, title, desc, bitmap, thumbRes, timeline);
					}
				});
			}
		}.start();
	}

	private void send(String url, String title, String desc, Bitmap thumb, int thumbRes, boolean timeline) {
		WXMediaMessage msg;
		// Without a URL the share is plain text: title serves as both the text and the
		// description, and desc is not used.
		if (TextUtils.isEmpty(url)) {
			msg = new WXMediaMessage(new WXTextObject(title));
			msg.description = title;
		} else {
			msg = new WXMediaMessage(new WXWebpageObject(url));
			msg.title = title;
			msg.description = desc;
		}
		if (thumb == null) {
			thumb = ImageUtil.readDrawableBitmap(this, thumbRes);
		}
		if (thumb != null) {
			// Scaling to a fixed square ignores the source's aspect ratio.
			msg.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The millisecond timestamp makes each transaction string distinct.
		req.transaction = "share" + System.currentTimeMillis();
		req.message = msg;
		req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
		// Finishes right after sending; the share result is delivered to WXEntryActivity, not to
		// this activity.
		finish();
	}
}
