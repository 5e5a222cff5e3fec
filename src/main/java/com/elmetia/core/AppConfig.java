package com.elmetia.core;

/**
 * The app's community settings.
 */
public class AppConfig {
	public static String channelId = "";
	public static String appId = "";
	public static String appKey = "";
	public static String gameGroupId = "";
	/** In landscape, 2 picks the landscape page background. */
	public static int layoutMode;
	public static boolean analyticsEnabled;
	public static boolean pendingAddFriend;
}
