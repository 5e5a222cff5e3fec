/*
 * The system property "elmetia." + key is checked first, and the manifest meta-data "elmetia_" +
 * key is the fallback. For key "appid", that means elmetia.appid, then elmetia_appid.
 */
package com.lanvotec.config;

import android.content.Context;

import com.lanvotec.util.SysUtils;

/**
 * The settings the game gives: meta-data "elmetia_&lt;key&gt;" in its manifest; a system property
 * "elmetia.&lt;key&gt;" given at start replaces it.
 */
public class ConfigReader {
	public static String getValue(Context context, String key) {
		String value = System.getProperty("elmetia." + key);
		return value != null ? value : SysUtils.getMetaData(context, "elmetia_" + key);
	}
}
