/*
 * Stateless helpers that read the calling app's package info, configuration, locale, connectivity
 * and permissions. Failed lookups end in an empty string, null or false instead of an exception.
 * The device id is created once and then read back from preferences.
 */
package com.lanvotec.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Facts about the app and the device.
 */
public class SysUtils {

	public static String getAppName(Context context) {
		// loadLabel gives the manifest label as a CharSequence, and String.valueOf turns it into
		// plain text.
		return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * An id made once for this installation and kept in its preferences.
	 */
	public static String generateDeviceId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("lanvotec_device", Context.MODE_PRIVATE);
		String id = prefs.getString("device_id", null);
		// The first call saves a random UUID; every later call returns that same value until the
		// app's data is cleared.
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("device_id", id).commit();
		}
		return id;
	}

	/**
	 * The language as iOS names it: "zh-Hans" or "zh-Hant" for Chinese, else the language code.
	 */
	public static String iOSStyleLanguage() {
		Locale locale = Locale.getDefault();
		if ("zh".equals(locale.getLanguage())) {
			// Simplified for China and Singapore, traditional for every other region or none. For
			// example, zh_CN gives "zh-Hans", while zh_TW and plain zh give "zh-Hant"; en_US gives
			// "en".
			return "CN".equals(locale.getCountry()) || "SG".equals(locale.getCountry()) ? "zh-Hans" : "zh-Hant";
		}
		return locale.getLanguage();
	}

	public static int currentScreenOrientation(Activity activity) {
		// Only two answers: any orientation other than landscape, undefined included, maps to
		// portrait.
		return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}

	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			// String.valueOf turns non-text meta-data, such as an integer, into its text. A
			// missing Bundle or key gives null.
			return metaData == null || metaData.get(key) == null ? null : String.valueOf(metaData.get(key));
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Whether the manifest declares the activity.
	 */
	public static boolean checkActivity(Context context, String activityName) {
		try {
			ActivityInfo[] activities = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
			if (activities != null) {
				for (ActivityInfo info : activities) {
					// Compares fully qualified class names exactly, as the package manager reports
					// them.
					if (info.name.equals(activityName)) {
						return true;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}

	/**
	 * The permissions of the list that the app does not hold.
	 */
	public static List<String> checkPermissions(Context context, String[] permissions) {
		List<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			// checkCallingOrSelfPermission also counts a permission held by an IPC caller. Missing
			// permissions keep their input order, and an empty list means all are granted.
			if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		return missing;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// False when the service is unavailable, when there is no active network, or when that
		// network is not connected.
		return info != null && info.isConnected();
	}
}
