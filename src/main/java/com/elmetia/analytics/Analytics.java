/*
 * Writes the event name plus the attribute map's toString to the info log; a null map logs the
 * name alone.
 */
package com.elmetia.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Usage events. No analytics service is reached here: events go to the log.
 */
public class Analytics {
	public static void logEvent(Context context, String event, Map<String, String> attributes) {
		Log.i("Analytics", event + (attributes == null ? "" : " " + attributes));
	}
}
