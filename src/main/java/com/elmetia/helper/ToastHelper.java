/*
 * Shows a short toast and does nothing when the activity or the message is null, so callers may
 * pass text that can be null.
 */
package com.elmetia.helper;

import android.app.Activity;
import android.widget.Toast;

/**
 * Short messages to the user.
 */
public class ToastHelper {
	public static void show(Activity activity, String message) {
		if (activity != null && message != null) {
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		}
	}
}
