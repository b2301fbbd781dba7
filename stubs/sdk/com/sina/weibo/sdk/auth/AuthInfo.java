/*
 * Stand-in for the Sina Weibo SDK: the app's key, redirect address and asked-for scope for a
 * sign-in. The stand-in sign-in (sso.SsoHandler) signs no one in, so they are not kept.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
	}
}
