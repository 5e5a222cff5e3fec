/*
 * Reads the base URL from config on each call, with the context set by AppContext.init, which must
 * run first.
 */
package com.elmetia.core;

import com.lanvotec.config.ConfigReader;

/**
 * The community server's base URL, from the "base_url" setting.
 */
public class BaseUrlProvider {
	public static String getBaseUrl() {
		return ConfigReader.getValue(AppContext.getContext(), "base_url");
	}
}
