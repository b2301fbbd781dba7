/*
 * Stand-in for the EaseMob chat SDK: the body of a voice message (remote address and length in
 * seconds).
 */
package com.easemob.chat;

public class VoiceMessageBody extends MessageBody {

	private final String remoteUrl;
	private final int length;

	public VoiceMessageBody(String remoteUrl, int length) {
		this.remoteUrl = remoteUrl;
		this.length = length;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public int getLength() {
		return length;
	}
}
