/*
 * Stand-in for the Umeng analytics SDK's settings: there is no analytics service here, so the
 * channel the app names is dropped.
 */
package com.umeng.analytics;

public class AnalyticsConfig {

	public static void setChannel(String channel) {
	}
}
