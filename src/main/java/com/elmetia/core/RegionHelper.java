/*
 * Reads the default locale's country on every call: "CN" gives 0, and any other country, even an
 * empty one, gives 1.
 */
package com.elmetia.core;

import java.util.Locale;

/**
 * The user's region: 0 for mainland China, 1 elsewhere.
 */
public class RegionHelper {
	public static int getRegion() {
		return "CN".equals(Locale.getDefault().getCountry()) ? 0 : 1;
	}

	public static int getVersionCode() {
		return SdkVersion.getVersionCode();
	}
}
