/*
 * Stand-in for the JPush SDK: there is no push server here. The alias and tags the app sets are
 * recorded (and their callbacks told of success, code 0); a push is the broadcast that
 * base.MyReceiver gets, sent by a test through deliverPush with one of the ACTION_* actions and
 * the push payload (JSON) in EXTRA_EXTRA.
 */
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

	public static final String ACTION_REGISTRATION = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	/** The extra holding the push payload the app's server attached (a JSON object). */
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static String alias;
	private static Set<String> tags = Collections.emptySet();

	/**
	 * setAlias and setTags both store the value and call the callback at once, on the calling
	 * thread, always with code 0. The JPush SDK instead reports the result later, after its server
	 * has answered, and may give a non-zero code.
	 */
	public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
		Set<String> current;
		synchronized (JPushInterface.class) {
			alias = newAlias;
			current = tags;
		}
		if (callback != null) {
			callback.gotResult(0, newAlias, current);
		}
	}

	public static void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
		String current;
		Set<String> copy = Collections.unmodifiableSet(new LinkedHashSet<String>(newTags));
		synchronized (JPushInterface.class) {
			tags = copy;
			current = alias;
		}
		if (callback != null) {
			callback.gotResult(0, current, copy);
		}
	}

	public static synchronized String getAlias() {
		return alias;
	}

	public static synchronized Set<String> getTags() {
		return tags;
	}

	/**
	 * Session tracking of the SDK's activity bases; nothing is counted here.
	 */
	public static void activityStarted(Activity activity) {
	}

	public static void activityStopped(Activity activity) {
	}

	/**
	 * Sends a push to the app as the SDK would: a broadcast with the given action, the app's
	 * package as its category and the payload in EXTRA_EXTRA.
	 */
	public static void deliverPush(Context context, String action, String extraJson) {
		Intent intent = new Intent(action);
		intent.addCategory(context.getPackageName());
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_EXTRA, extraJson);
		context.sendBroadcast(intent);
	}
}
