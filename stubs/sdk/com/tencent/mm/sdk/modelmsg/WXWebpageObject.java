/*
 * Stand-in for the WeChat SDK: a web page link shared in a WXMediaMessage.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;

	public WXWebpageObject(String url) {
		webpageUrl = url;
	}
}
