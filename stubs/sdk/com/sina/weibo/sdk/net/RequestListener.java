/*
 * Stand-in for the Sina Weibo SDK: the listener told the answer (JSON text) of a Weibo request.
 * Written from the app's caller (ui.ShareToSinaActivity).
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {

	void onComplete(String response);

	void onWeiboException(WeiboException e);
}
