/*
 * Formats dates for display in the device's time zone and default locale.
 */
package com.lanvotec.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the pages show them.
 */
public class DateUtil {
	/**
	 * An end time (such as the end of a ban) as "yyyy-MM-dd HH:mm".
	 */
	public static String transferEndTime(Context context, Date date) {
		// A new formatter is made on each call, so no SimpleDateFormat instance is shared between
		// threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
	}
}
