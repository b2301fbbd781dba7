/*
 * Stand-in for the Tencent Weibo SDK: the callback told the result of a Weibo request (a
 * model.ModelResult, or null). Written from the app's caller (ui.issue.DemandDetail).
 */
package com.tencent.weibo.sdk.android.network;

public interface HttpCallback {

	void onResult(Object object);
}
