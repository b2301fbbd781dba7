/*
 * Fetches an image from a URL on a new background thread for each request and returns the decoded
 * Drawable to ImageLoadCallback through a Handler on the calling thread's looper. Nothing is
 * cached, so each request goes back to the network. A failed fetch produces no callback at all.
 */
package com.miterel.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 图片下载，这不是一个好的方案，这种方案简单，所有的图片资源都没有本地缓存，每次加载图片都需要重新去网络上获取，
 * 当然这个方案不是说毫无价值，它能够让我们更好的理解图片的加载过程。
 */

public class AsyncImageLoad {

	/**
	 * 在这里指定回调的目标
	 * @method loadDrawable
	 * @param  url
	 * @param  callback
	 * @return null，图片通过回调返回
	 */
	public Drawable loadDrawable(final String url, final ImageLoadCallback callback) {
		// Created on the calling thread, so that thread needs a Looper, and the callback runs
		// there.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					callback.imageLoad((Drawable)msg.obj);
				}
			}
		};

		new Thread() {
			@Override
			public void run() {
				
				
				Drawable drawable  =loadImageFromUrl(url);
				
				if(drawable==null){
					
					return;
				}
				
				Message message = handler.obtainMessage(1, drawable);
				handler.sendMessage(message);
			}

		}.start();
		return null;
	}

	/**
	 * Logs and returns null on any exception or OutOfMemoryError, and the finally block closes the
	 * stream in every case.
	 */
	protected Drawable loadImageFromUrl(String url) {
		
		InputStream in = null;
		try {
			in = new URL(url).openStream();
			return Drawable.createFromStream(in, "src");
		} catch (Exception e) {
			Log.d("ChatService", "AsyncImageLoad Exception compress: " + e.toString());
		} catch (OutOfMemoryError e) {
			Log.d("ChatService", "AsyncImageLoad OutOfMemoryError compress: " + e.toString());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}

		return null;
	}

	public void loadImage(final String url,final ImageView imageView) {
		loadDrawable(url, new CallBackImpl(imageView));
	}

}
