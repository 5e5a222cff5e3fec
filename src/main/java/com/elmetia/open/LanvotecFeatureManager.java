/*
 * A static check that reads the features setting again on every call and tests the requested bits
 * against it.
 */
package com.elmetia.open;

import com.elmetia.core.AppContext;
import com.lanvotec.config.ConfigReader;

/**
 * The community features the game turns on: the setting "features" (manifest meta-data
 * elmetia_features), a number whose bits are the features (8192 the message box; 32768 hides the
 * install count).
 */
public class LanvotecFeatureManager {

	public static boolean hasFeature(long feature) {
		String value = ConfigReader.getValue(AppContext.getContext(), "features");
		try {
			// Example: the value "40960" has both bits set, so hasFeature(8192) gives 40960 & 8192
			// = 8192, which is true. A mask with several bits is true if any one of them is set,
			// and a missing or non-numeric value gives false.
			return value != null && (Long.parseLong(value.trim()) & feature) != 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
