package com.elmetia.core;

/**
 * The app's community settings, and the state of its session.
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

	private static final AppConfig instance = new AppConfig();
	private final UnreadState unreadState = new UnreadState();
	private boolean loggedIn;

	public static AppConfig getInstance() {
		return instance;
	}

	public void onLogin() {
		loggedIn = true;
	}

	public void onLogout() {
		loggedIn = false;
	}

	public UnreadState getUnreadState() {
		return unreadState;
	}

	/**
	 * What the user has not seen yet.
	 */
	public static class UnreadState {
		public boolean hasUnreadMessages;
		public boolean hasUnreadReplies;
		public boolean hasUnreadRequests;

		public void setHasUnreadMessages(boolean value) {
			hasUnreadMessages = value;
		}

		public void setHasUnreadReplies(boolean value) {
			hasUnreadReplies = value;
		}

		public void setHasUnreadRequests(boolean value) {
			hasUnreadRequests = value;
		}
	}
}
