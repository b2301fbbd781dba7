/*
 * Stand-in for the WeChat SDK: the request that shares a message (see WXMediaMessage) into a chat
 * or onto the timeline. The stand-in only records it (WXAPIFactory).
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendMessageToWX {

	public static final int TYPE = 2;

	private SendMessageToWX() {
	}

	public static class Req extends BaseReq {

		/** Share into a chat with a friend. */
		public static final int WXSceneSession = 0;
		/** Share onto the timeline (moments). */
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;

		@Override
		public int getType() {
			return TYPE;
		}
	}
}
