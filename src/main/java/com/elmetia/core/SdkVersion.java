/*
 * Both values are constants; the code is sent with the base-info request.
 */
package com.elmetia.core;

/**
 * The community SDK's own version.
 */
public class SdkVersion {
	public static int getVersionCode() {
		return 134;
	}

	public static String getVersionName() {
		return "1.3.4";
	}
}
