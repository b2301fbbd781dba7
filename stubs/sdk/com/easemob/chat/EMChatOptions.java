/*
 * Stand-in for the EaseMob chat SDK: chat options. Only the speaker setting the app changes on a
 * headset plug is kept.
 */
package com.easemob.chat;

public class EMChatOptions {

	private boolean useSpeaker = true;

	public void setUseSpeaker(boolean useSpeaker) {
		this.useSpeaker = useSpeaker;
	}

	public boolean getUseSpeaker() {
		return useSpeaker;
	}
}
