package com.umeng.socialize.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the Umeng social SDK's OAuth records (the SDK is not available here): the access
 * token of each platform, kept in the preferences file "umeng_socialize_oauth" under the
 * platform's name.
 */
public class OauthHelper {

	public static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("umeng_socialize_oauth", Context.MODE_PRIVATE);
	}

	public static boolean isAuthenticated(Context context, SHARE_MEDIA platform) {
		return prefs(context).contains(platform.name());
	}

	public static void remove(Context context, SHARE_MEDIA platform) {
		prefs(context).edit().remove(platform.name()).commit();
	}
}
