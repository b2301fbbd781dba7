/*
 * Stand-in for the EaseMob chat SDK's date helper: formats a message time and tells whether two
 * message times are close enough to share one time header (within a minute).
 */
package com.easemob.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	private static final long CLOSE_ENOUGH_MS = 60 * 1000;

	public static String getTimestampString(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
	}

	public static boolean isCloseEnough(long time1, long time2) {
		return Math.abs(time1 - time2) < CLOSE_ENOUGH_MS;
	}
}
