/*
 * Reads the maximum image width and height from integer resources into static fields, after
 * loading resource ids. init must run before the fields are read, since they start at 0.
 */
package com.lanvotec.config;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.lanvotec.config.resources.ResourceIds;
import com.lanvotec.config.resources.ResourceIds.IntegerIds;

public class ScreenConfig {
	public static int	height;
	public static int	width;

	private static void applyDefaults() {
		if (width <= 0) {
			width = 1280;
		}
		if (height <= 0) {
			height = 1280;
		}
	}

	public static final void init(Context context) {
		ResourceIds.loadResourceIds(context);
		loadDimens(context);
	}

	private static void loadDimens(Context context) {
		try {
			Resources res = context.getResources();
			width = res.getInteger(IntegerIds.maxImageWidth);
			height = res.getInteger(IntegerIds.maxImageHeight);
		} catch (Exception e) {
			Log.e("KTFoundation", "", e);
		}
		// Runs even when the lookup throws, so any value left at 0 or non-positive becomes 1280,
		// e.g. width read as 0 becomes 1280.
		applyDefaults();
	}
}
