/*
 * Thin gate over android.util.Log. Each level has a form that uses the default tag and one that
 * takes a caller tag, and nothing is written unless the public DEBUG flag is true.
 */
package com.miterel.base;

import android.util.Log;

/**
 * 日志工具，DEBUG 为 false 时不输出
 */
public class KYLogUtil {

	public static boolean DEBUG = false;

	private static final String TAG = "miterel";

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		// String.valueOf turns a null message into the text "null", so Log always receives a
		// string.
		if (DEBUG) Log.e(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (DEBUG) Log.i(tag, String.valueOf(msg));
	}

	public static void v(String msg) {
		v(TAG, msg);
	}

	public static void v(String tag, String msg) {
		if (DEBUG) Log.v(tag, String.valueOf(msg));
	}

	public static void w(String msg) {
		w(TAG, msg);
	}

	public static void w(String tag, String msg) {
		if (DEBUG) Log.w(tag, String.valueOf(msg));
	}
}
