/*
 * Stand-in for the JPush SDK's service entry, which the SDK's activity bases
 * (cn.jpush.android.api.InstrumentedActivity / InstrumentedListActivity) report each shown
 * screen to. There is no push service here, so the report is dropped.
 */
package cn.jpush.android.service;

import android.content.Context;

public class ServiceInterface {

	public static void a(Context context, String key, String activityName) {
	}
}
