package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for Umeng's registrar: once push is enabled, the device gets a registration id that is
 * kept in its preferences; before that the id is empty.
 */
public class UmengRegistrar {
	private static final String PREFS = "umeng_push";

	static void register(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (!prefs.contains("device_token")) {
			// The token is a random UUID made on the device, not one issued by Umeng's push
			// service.
			prefs.edit().putString("device_token", UUID.randomUUID().toString().replace("-", "")).commit();
		}
	}

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("device_token", "");
	}
}
