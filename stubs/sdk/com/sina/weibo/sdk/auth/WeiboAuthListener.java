/*
 * Stand-in for the Sina Weibo SDK: the listener told how a sign-in ended. Written from the app's
 * caller (ui.ShareToSinaActivity.AuthListener).
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {

	void onComplete(Bundle values);

	void onCancel();

	void onWeiboException(WeiboException e);
}
