/*
 * Gives access to private SharedPreferences files: either the fixed default file, or a file named
 * by the caller's type argument.
 */
package com.lanvotec.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences: the SDK's default file, or one file per type.
 */
public class PreferenceUtil {
	private static final String DEFAULT = "lanvotec_prefs";

	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(DEFAULT, Context.MODE_PRIVATE);
	}

	public static SharedPreferences.Editor getEditor(Context context) {
		// The caller must commit or apply this editor, or the change is lost.
		return getPreferences(context).edit();
	}

	public static String getString(Context context, String type, String name, String defaultValue) {
		return context.getSharedPreferences(type, Context.MODE_PRIVATE).getString(name, defaultValue);
	}

	public static void putString(Context context, String type, String name, String value) {
		// commit writes before returning, so a getString right after it sees the value.
		context.getSharedPreferences(type, Context.MODE_PRIVATE).edit().putString(name, value).commit();
	}
}
