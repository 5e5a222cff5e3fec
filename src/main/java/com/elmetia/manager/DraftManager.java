/*
 * Keeps a single topic draft as JSON text in preferences. save writes or clears it, and load
 * parses it back. clear writes an empty string, which load reads as no draft.
 */
package com.elmetia.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.lanvotec.util.PreferenceUtil;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The topic being written when its page was left: {"content", "images": [file paths]}.
 */
public class DraftManager {
	private static final String TYPE = "rms_community_draft_type";
	private static final String NAME = "rms_community_draft_name_topic";

	/**
	 * No text and no images clears the draft.
	 */
	public static void save(Activity activity, String content, Collection<String> images) {
		// images must not be null: isEmpty is called on it even when there is text.
		if (TextUtils.isEmpty(content) && images.isEmpty()) {
			clear(activity);
			return;
		}
		try {
			JSONObject draft = new JSONObject().put("content", content).put("images", new JSONArray(images));
			PreferenceUtil.putString(activity, TYPE, NAME, draft.toString());
		} catch (Exception e) {
			// If the JSON cannot be built, any older draft is dropped rather than left behind.
			clear(activity);
		}
	}

	/**
	 * null when there is no draft.
	 */
	public static JSONObject load(Activity activity) {
		String draft = PreferenceUtil.getString(activity, TYPE, NAME, "");
		try {
			return TextUtils.isEmpty(draft) ? null : new JSONObject(draft);
		} catch (Exception e) {
			return null;
		}
	}

	public static void clear(Activity activity) {
		PreferenceUtil.putString(activity, TYPE, NAME, "");
	}
}
