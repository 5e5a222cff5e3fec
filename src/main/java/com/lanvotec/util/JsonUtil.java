/*
 * Null-tolerant JSON lookup: a null object gives null instead of throwing.
 */
package com.lanvotec.util;

import org.json.JSONObject;

/**
 * JSON helpers.
 */
public class JsonUtil {
	/**
	 * The object under the key, or null when absent or not an object.
	 */
	public static JSONObject getObject(String key, JSONObject json) {
		return json == null ? null : json.optJSONObject(key);
	}
}
