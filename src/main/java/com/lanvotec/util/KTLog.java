/*
 * Thin static pass-through to android.util.Log at the verbose, debug and error levels; it adds no
 * filtering and does not rewrite tags.
 */
package com.lanvotec.util;

import android.util.Log;

/**
 * Log with the SDK's tags.
 */
public class KTLog {
	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Exception e) {
		Log.e(tag, msg, e);
	}
}
