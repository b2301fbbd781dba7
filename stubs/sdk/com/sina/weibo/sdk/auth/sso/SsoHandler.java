/*
 * Stand-in for the Sina Weibo SDK's sign-in: there is no Weibo here and no real sign-in. Each
 * authorize call is recorded (getAuthorizeCount) and answered at once as by a user who cancelled
 * (the listener's onCancel); no screen result follows, so authorizeCallBack has nothing to do.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	private static int authorizeCount;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public static synchronized int getAuthorizeCount() {
		return authorizeCount;
	}

	public void authorize(WeiboAuthListener listener) {
		synchronized (SsoHandler.class) {
			authorizeCount++;
		}
		listener.onCancel();
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
