/*
 * Stand-in for the EaseMob chat SDK: the body of a command (silent) message; the app reads its
 * action name.
 */
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {

	public String action;

	public CmdMessageBody(String action) {
		this.action = action;
	}
}
