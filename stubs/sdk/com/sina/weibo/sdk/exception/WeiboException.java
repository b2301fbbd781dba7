/*
 * Stand-in for the Sina Weibo SDK: the error handed to the app's listeners when a sign-in or a
 * Weibo request fails.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
