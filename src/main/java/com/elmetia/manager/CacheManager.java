/*
 * Stores the game list as the JSON text of its answer in preferences and rebuilds a
 * MoreGamesResult from it. The preference group is the same one InstallationCache uses, and the
 * two are told apart only by the entry name.
 */
package com.elmetia.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.elmetia.response.parse.MoreGamesResult;
import com.lanvotec.util.PreferenceUtil;

import org.json.JSONObject;

/**
 * The last game list the server gave, shown first the next time.
 */
public class CacheManager {
	private static final String TYPE = "rms_community_datacache_type";
	private static final String NAME = "rms_community_datacache_name_more_games";

	public static void saveMoreGames(Activity activity, MoreGamesResult result) {
		PreferenceUtil.putString(activity, TYPE, NAME, result.getJson().toString());
	}

	/**
	 * null before the first list.
	 */
	public static MoreGamesResult loadMoreGames(Activity activity) {
		String json = PreferenceUtil.getString(activity, TYPE, NAME, null);
		try {
			// A missing or empty entry gives null, and text that fails to parse also gives null,
			// so callers only need a null check.
			return TextUtils.isEmpty(json) ? null : new MoreGamesResult(new JSONObject(json));
		} catch (Exception e) {
			return null;
		}
	}
}
