/*
 * Keeps process-wide base configuration in static fields, so every caller sees the values from the
 * most recent parse. parse fills them from a server JSON body, and isReady reports whether that
 * has happened, calling CoreController.requestBaseInfo while it has not. The store-trigger table
 * and the topic categories are read by other code afterwards. The two analytics keys can also be
 * saved to and restored from shared preferences, independently of parse.
 */
package com.elmetia.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanvotec.util.KTLog;
import com.lanvotec.util.PreferenceUtil;
import com.elmetia.core.AppContext;
import com.elmetia.core.CoreController;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseInfo {
	public static int gameId;
	public static int gameGroupId;
	public static String appName;
	public static String appIconUrl;
	public static String appDownloadUrl;
	public static String serverSecret;
	public static String analyticsElmetiaKey;
	public static String analyticsGameKey;
	/**
	 * Starts true and becomes false only when a parse sees enabled set to "off"; a missing key
	 * keeps it true.
	 */
	private static boolean enabled = true;
	private static boolean initialized = false; // 是否已经初始化
	/**
	 * Time in ms of the last request from isReady; it starts at 0, so the first isReady before
	 * initialization sends a request if a context is available.
	 */
	private static long lastRefreshTime;
	/**
	 * Keys 0 to 3 are the positions mainpage, discussion, userpage and profile as filled by parse;
	 * entries are overwritten, never removed.
	 */
	private static Hashtable<Integer, Boolean> storeTriggers = new Hashtable<Integer, Boolean>();

	public static class Category {
		public int id;
		public String name;

		public void readJson(JSONObject json) {
			if (json != null) {
				id = json.optInt("id");
				name = json.optString("name");
			}
		}
	}
	public static ArrayList<Category> topicCategories = new ArrayList<Category>(); 

	/**
	 * Save the analytics info into file(s).
	 * 
	 */
	public static final void saveAnalyticsKeys(Context context) {
		SharedPreferences.Editor prefs = PreferenceUtil.getEditor(context);
	 
		// Empty keys are skipped, so a thirdparty_keys object that lacks a key, for which
		// optString yields an empty string, does not overwrite a key saved earlier.
		if (!TextUtils.isEmpty(analyticsGameKey)){
			prefs.putString(
					"analytics_appkey_for_game", analyticsGameKey);
		}
		
		if (!TextUtils.isEmpty(analyticsElmetiaKey)){
			prefs.putString("analytics_appkey_for_kt",
					analyticsElmetiaKey);
		}
		 
		prefs.commit();
	}

	/**
	 * Load the analytics info from the file
	 * 
	 */
	public static final void loadAnalyticsKeys(Context context) {
		SharedPreferences prefs = PreferenceUtil.getPreferences(context);
		analyticsElmetiaKey = prefs.getString("analytics_appkey_for_kt",
				null);
		analyticsGameKey = prefs.getString("analytics_appkey_for_game",
				null);
	}

	public static void parse(String body) {
		// Logging does not stop the method; the JSON parse below then fails and the catch logs
		// again, leaving all fields unchanged.
		if (TextUtils.isEmpty(body)) {
			KTLog.e("KTBaseInfo", "Parse KT base info failed! empty string");
		}

		try {
			JSONObject json = new JSONObject(body);
			// The body carries secrets and keys, so it is not written to the log
			KTLog.v("KTBaseInfo", "-----base info received");
			enabled = !"off".equals(json.optString("enabled"));
			serverSecret = json.optString("s_s");

			JSONObject appInfoJson = json.optJSONObject("app_info");
			if (appInfoJson != null) {
				gameId = appInfoJson.optInt("game_id");
				gameGroupId = appInfoJson.optInt("game_groupid");
				appName = appInfoJson.optString("app_name");
				appIconUrl = appInfoJson.optString("app_icon_url");
				appDownloadUrl = appInfoJson.optString("app_download_url");
			}

			JSONObject storeConfigJson = json.optJSONObject("store_config");
			if (storeConfigJson != null) {
				JSONObject showJson = storeConfigJson
						.optJSONObject("display_storetrigger_in");
				if (storeTriggers != null && showJson != null) {
					// Only the exact string "on" shows a trigger, and missing or other values
					// store false; without display_storetrigger_in the old entries stay.
					storeTriggers.put(0, isOn(showJson.optString("mainpage")));
					storeTriggers.put(1, isOn(showJson.optString("discussion")));
					storeTriggers.put(2, isOn(showJson.optString("userpage")));
					storeTriggers.put(3, isOn(showJson.optString("profile")));
				}
			}
			JSONObject topicConfigJson = json.optJSONObject("topic_config");
			if (topicConfigJson != null) { 
				JSONArray categoryArr = topicConfigJson.optJSONArray("category_list"); 
				if (categoryArr != null) { 
					// The list is replaced only when category_list is present; an element that is
					// not an object throws from getJSONObject, which keeps the categories read so
					// far and skips the keys and the initialized flag below.
					topicCategories.clear();
					int len = categoryArr.length();
					for (int i = 0; i < len; i++) {
						Category category = new Category();
						category.readJson(categoryArr.getJSONObject(i)); 
						topicCategories.add(category);
					}
				} 
			} 
			
			JSONObject keysJson = json.optJSONObject("thirdparty_keys");
			if (keysJson != null) {
				analyticsElmetiaKey = keysJson.optString("analytics_elmetia");
				analyticsGameKey = keysJson.optString("analytics_game");
			}
			// Set last, so a failure anywhere above leaves initialized as it was, though fields
			// assigned before the failure keep their new values.
			initialized = true;
		} catch (Exception e) {
			KTLog.e("KTBaseInfo", "Parse KT base info failed!", e);
		}
	}

	public static final boolean isReady() {
		if (!initialized) {
			// Allows at most one request per two minutes (120000 ms); the time is stamped only
			// when a request is sent, so a null context retries on the next call.
			if (System.currentTimeMillis() - lastRefreshTime > 2 * 60 * 1000) {
				Context context = AppContext.getContext();
				if (context != null) {
					CoreController.requestBaseInfo(context, null);
					lastRefreshTime = System.currentTimeMillis();
				}
			}
		}
		return enabled && initialized;
	}

	public static boolean isStoreTriggerShown(int position) {
		Boolean value = storeTriggers.get(position);
		return (value != null)?value.booleanValue():false;
	}

	private static boolean isOn(String value) {
		return "on".equals(value);
	}
}
