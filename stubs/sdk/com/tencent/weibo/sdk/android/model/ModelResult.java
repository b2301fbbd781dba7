/*
 * Stand-in for the Tencent Weibo SDK: the result of a Weibo request: whether it succeeded,
 * whether the sign-in had expired, and the error text. There is no Tencent Weibo here; the app
 * makes no request of it.
 */
package com.tencent.weibo.sdk.android.model;

public class ModelResult {

	private final boolean success;
	private final boolean expires;
	private final String error_message;

	public ModelResult(boolean success, boolean expires, String error_message) {
		this.success = success;
		this.expires = expires;
		this.error_message = error_message;
	}

	public boolean isSuccess() {
		return success;
	}

	public boolean isExpires() {
		return expires;
	}

	public String getError_message() {
		return error_message;
	}
}
