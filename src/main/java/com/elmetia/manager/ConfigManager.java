/*
 * A singleton that writes the three unread flags of an AppConfig.UnreadState into the default
 * preferences. All three go through one editor and one commit, so they are stored together.
 */
package com.elmetia.manager;

import com.elmetia.core.AppConfig;
import com.elmetia.core.AppContext;
import com.lanvotec.util.PreferenceUtil;

/**
 * Saves community state that outlives the process.
 */
public class ConfigManager {
	private static final ConfigManager instance = new ConfigManager();

	public static ConfigManager getInstance() {
		return instance;
	}

	public void saveUnreadState(AppConfig.UnreadState state) {
		PreferenceUtil.getEditor(AppContext.getContext()).putBoolean("unread_messages", state.hasUnreadMessages)
				.putBoolean("unread_replies", state.hasUnreadReplies)
				.putBoolean("unread_requests", state.hasUnreadRequests).commit();
	}
}
