/*
 * A singleton that reads and writes one string, the chosen SNS key, in its own preference group.
 * getSelectedSnsKey gives null until a key has been set.
 */
package com.elmetia.manager;

import com.elmetia.core.AppContext;
import com.lanvotec.util.PreferenceUtil;

/**
 * The SNS account the user chose to use, kept in preferences.
 */
public class SnsManager {
	private static final SnsManager instance = new SnsManager();

	public static SnsManager getInstance() {
		return instance;
	}

	public String getSelectedSnsKey() {
		return PreferenceUtil.getString(AppContext.getContext(), "rms_community_type_sns", "selected_sns_key", null);
	}

	public void setSelectedSnsKey(String key) {
		PreferenceUtil.putString(AppContext.getContext(), "rms_community_type_sns", "selected_sns_key", key);
	}
}
