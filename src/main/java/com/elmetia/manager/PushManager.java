package com.elmetia.manager;

import com.elmetia.core.AppContext;
import com.lanvotec.util.PreferenceUtil;

/**
 * Whether the community's push messages are on for this user.
 */
public class PushManager {
	private static final PushManager instance = new PushManager();

	public static PushManager getInstance() {
		return instance;
	}

	public void setEnabled(boolean enabled) {
		PreferenceUtil.getEditor(AppContext.getContext()).putBoolean("push_enabled", enabled).commit();
	}
}
