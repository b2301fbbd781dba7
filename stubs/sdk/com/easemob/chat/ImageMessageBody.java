/*
 * Stand-in for the EaseMob chat SDK: the body of an image message (remote, local and thumbnail
 * addresses).
 */
package com.easemob.chat;

public class ImageMessageBody extends MessageBody {

	private final String remoteUrl;
	private final String localUrl;
	private final String thumbnailUrl;

	public ImageMessageBody(String remoteUrl, String localUrl, String thumbnailUrl) {
		this.remoteUrl = remoteUrl;
		this.localUrl = localUrl;
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
}
