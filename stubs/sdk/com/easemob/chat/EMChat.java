/*
 * Stand-in for the EaseMob chat SDK: the SDK entry object. The app initialises it at its start with
 * its context, where the chat manager keeps the logged-in user. The app tells it once its receivers
 * are registered; the stand-in broadcasts incoming messages whenever a test hands one in, so it
 * has nothing to hold back until then.
 */
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		EMChatManager.getInstance().init(context);
	}

	public void setAppInited() {
	}
}
