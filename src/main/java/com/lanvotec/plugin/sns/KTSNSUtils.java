/*
 * Persists one account per plugin name as a JSON string in private preferences, and reads it back
 * or removes it. KTSNS.logoutAll empties this same file.
 */
package com.lanvotec.plugin.sns;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps each plugin's signed-in account in the preferences file "ktsns_accounts", under the
 * plugin's name.
 */
public class KTSNSUtils {
	static final String ACCOUNTS = "ktsns_accounts";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(ACCOUNTS, Context.MODE_PRIVATE);
	}

	public static void saveAccount(Context context, String name, KTSNSAccount account) {
		JSONObject json = new JSONObject();
		try {
			// Android's JSONObject.put removes a key whose value is null, so a null field is
			// simply absent from the stored text.
			json.put("sns_id", account.getSnsId());
			json.put("user_id", account.getUserId());
			json.put("access_token", account.getAccessToken());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		prefs(context).edit().putString(name, json.toString()).commit();
	}

	/**
	 * The account kept for the plugin, or null when none is.
	 */
	public static KTSNSAccount loadAccount(Context context, String name) {
		String saved = prefs(context).getString(name, null);
		if (saved == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(saved);
			// A missing sns_id or user_id throws and so yields null, but a missing access_token
			// only leaves the token null. An account saved with a null user id therefore loads
			// back as null.
			return new KTSNSAccount(json.getString("sns_id"), json.getString("user_id"),
					json.optString("access_token", null));
		} catch (JSONException e) {
			return null;
		}
	}

	public static void clearAuthorization(Context context, String name) {
		prefs(context).edit().remove(name).commit();
	}
}
