/*
 * Holds, in static fields, the Android context and the app key and secret passed to init. Every
 * getter returns null until init runs, and a later init replaces all three values.
 */
package com.elmetia.core;

import android.content.Context;

/**
 * The context and keys that the SDK was started with.
 */
public class AppContext {
	private static Context context;
	private static String appKey;
	private static String signatureSecret;

	public static void init(Context context, String appKey, String appSecret) {
		AppContext.context = context;
		AppContext.appKey = appKey;
		AppContext.signatureSecret = appSecret;
	}

	public static Context getContext() {
		return context;
	}

	public static String getAppKey() {
		return appKey;
	}

	public static String getSignatureSecret() {
		return signatureSecret;
	}
}
