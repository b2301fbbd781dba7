/*
 * Stand-in for the EaseMob chat SDK's chat manager: there is no chat server here. Login takes any
 * non-empty user and password; the logged-in user is kept in the app's own preferences (of the
 * context given at init) until logout, so a later start of the app is still logged in, as the SDK's
 * automatic login is; conversations and messages are kept in memory; a sent message is
 * stored in its conversation and its callback told of success (or of the error when no user is
 * logged in). A test hands in an incoming message with receiveMessage, which stores it and sends
 * the broadcast the app registers for (new-message, or cmd-message for a CMD message).
 */
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {

	public static final String ACTION_NEW_MESSAGE = "com.easemob.chat.NEW_MESSAGE";
	public static final String ACTION_CMD_MESSAGE = "com.easemob.chat.CMD_MESSAGE";

	/** Error code given to callbacks when a user name or password is empty, or no one is logged in. */
	public static final int ERROR_NOT_LOGGED_IN = -1001;

	private static final EMChatManager instance = new EMChatManager();

	private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
	private final Map<String, EMMessage> messages = new HashMap<String, EMMessage>();
	private final EMChatOptions options = new EMChatOptions();
	private SharedPreferences store;

	public static EMChatManager getInstance() {
		return instance;
	}

	public synchronized void login(String userName, String password, EMCallBack callBack) {
		if (userName == null || userName.length() == 0 || password == null || password.length() == 0) {
			callBack.onError(ERROR_NOT_LOGGED_IN, "user name or password is empty");
			return;
		}
		store.edit().putString("currentUser", userName).commit();
		callBack.onSuccess();
	}

	/**
	 * Logs the user out and drops the conversations kept in memory.
	 */
	public synchronized void logout() {
		store.edit().remove("currentUser").commit();
		conversations.clear();
		messages.clear();
	}

	synchronized void init(Context context) {
		store = context.getSharedPreferences("easemob", Context.MODE_PRIVATE);
	}

	public synchronized String getCurrentUser() {
		return store.getString("currentUser", null);
	}

	/**
	 * Conversations live in memory only, so there is nothing more to load.
	 */
	public void loadAllConversations() {
	}

	public synchronized EMConversation getConversation(String userName) {
		EMConversation conversation = conversations.get(userName);
		if (conversation == null) {
			conversation = new EMConversation();
			conversations.put(userName, conversation);
		}
		return conversation;
	}

	public synchronized boolean deleteConversation(String userName) {
		EMConversation conversation = conversations.remove(userName);
		if (conversation == null) {
			return false;
		}
		for (int i = 0; i < conversation.getMsgCount(); i++) {
			messages.remove(conversation.getMessage(i).getMsgId());
		}
		return true;
	}

	public synchronized EMMessage getMessage(String msgId) {
		return msgId == null ? null : messages.get(msgId);
	}

	synchronized void remember(EMMessage message) {
		messages.put(message.getMsgId(), message);
	}

	/**
	 * The callback runs at once on the caller's thread, unlike the SDK, which sends in the
	 * background and calls back later.
	 */
	public void sendMessage(EMMessage message, EMCallBack callBack) {
		boolean sent = false;
		synchronized (this) {
			String currentUser = getCurrentUser();
			if (currentUser != null) {
				message.setFrom(currentUser);
				getConversation(message.getTo()).addMessage(message);
				sent = true;
			}
		}
		if (callBack == null) {
			return;
		}
		if (sent) {
			callBack.onSuccess();
		} else {
			callBack.onError(ERROR_NOT_LOGGED_IN, "not logged in");
		}
	}

	public String getNewMessageBroadcastAction() {
		return ACTION_NEW_MESSAGE;
	}

	public String getCmdMessageBroadcastAction() {
		return ACTION_CMD_MESSAGE;
	}

	public EMChatOptions getChatOptions() {
		return options;
	}

	/**
	 * Hands in a message another user sent (from EMMessage.createReceiveMessage, with its sender set
	 * by setFrom). A CMD message is kept by id only and broadcast as a command with the message in
	 * the "message" extra; any other message is added to the sender's conversation and announced by
	 * an ordered new-message broadcast with the "from" and "msgid" extras.
	 */
	public void receiveMessage(Context context, EMMessage message) {
		Intent intent;
		if (message.getType() == EMMessage.Type.CMD) {
			remember(message);
			intent = new Intent(ACTION_CMD_MESSAGE).putExtra("message", message);
		} else {
			getConversation(message.getFrom()).addMessage(message);
			intent = new Intent(ACTION_NEW_MESSAGE);
		}
		intent.putExtra("from", message.getFrom()).putExtra("msgid", message.getMsgId());
		intent.setPackage(context.getPackageName());
		context.sendOrderedBroadcast(intent, null);
	}
}
