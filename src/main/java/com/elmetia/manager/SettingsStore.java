/*
 * A singleton over the default preferences. isEnabled and setEnabled read and write one toggle,
 * and update stores the server's settings as their toString text.
 */
package com.elmetia.manager;

import com.elmetia.core.AppContext;
import com.lanvotec.util.PreferenceUtil;

/**
 * The user's community settings, kept in preferences.
 */
public class SettingsStore {
	private static final SettingsStore instance = new SettingsStore();

	public static SettingsStore getInstance() {
		return instance;
	}

	/**
	 * The toggle on SettingsPage: push messages for the user (on until turned off).
	 */
	public boolean isEnabled() {
		return PreferenceUtil.getPreferences(AppContext.getContext()).getBoolean("settings_enabled", true);
	}

	public void setEnabled(boolean enabled) {
		PreferenceUtil.getEditor(AppContext.getContext()).putBoolean("settings_enabled", enabled).commit();
		// The toggle is written first, then PushManager writes its own flag, in a second, separate
		// commit.
		PushManager.getInstance().setEnabled(enabled);
	}

	/**
	 * Takes the settings the server gives; null drops the stored ones.
	 */
	public void update(Object settings) {
		// Android's preference editor treats a null string as removing the entry.
		PreferenceUtil.getEditor(AppContext.getContext()).putString("user_settings",
				settings == null ? null : settings.toString()).commit();
	}
}
