/*
 * Stand-in for the EaseMob chat SDK: the callback the app hands to login and sendMessage.
 * Written from the app's callers (service.LoginHXChat, ui.invite.InviteDetailActivity).
 */
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
