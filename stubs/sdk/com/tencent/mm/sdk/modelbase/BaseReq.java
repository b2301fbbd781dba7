/*
 * Stand-in for the WeChat SDK: a request the app sends to WeChat through IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public String transaction;

	/** The kind of request (see the subclasses' TYPE). */
	public abstract int getType();
}
