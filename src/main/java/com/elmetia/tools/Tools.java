package com.elmetia.tools;

import java.util.LinkedHashMap;

/**
 * Small helpers for pages and requests.
 */
public class Tools {

	/**
	 * Puts the field only when it has a value, so a null sends nothing.
	 */
	public static void put(LinkedHashMap<String, Object> params, String key, Object value) {
		if (value != null) {
			params.put(key, value);
		}
	}
}
