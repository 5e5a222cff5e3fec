/*
 * Keeps the install count as a string in preferences, in the same group as CacheManager's game
 * list but under its own entry name. Each call reads or writes preferences directly.
 */
package com.elmetia.manager;

import android.app.Activity;

import com.lanvotec.util.PreferenceUtil;

/**
 * The last install count the server gave, for when it cannot be asked.
 */
public class InstallationCache {
	private static final String TYPE = "rms_community_datacache_type";
	private static final String NAME = "rms_community_datacache_name_installations";

	public static void saveInstallations(Activity activity, String installations) {
		PreferenceUtil.putString(activity, TYPE, NAME, installations);
	}

	/**
	 * "0" before the first count.
	 */
	public static String loadInstallations(Activity activity) {
		return PreferenceUtil.getString(activity, TYPE, NAME, "0");
	}
}
