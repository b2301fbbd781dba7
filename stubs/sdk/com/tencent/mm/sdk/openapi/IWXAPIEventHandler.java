/*
 * Stand-in for the WeChat SDK: what the app's WeChat callback screen implements to get requests
 * from WeChat and answers to its own requests (through IWXAPI.handleIntent).
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
