/*
 * A singleton dispatcher for PushListener objects, which get the event's data cast to
 * PushResponse. Separately, setEnabled writes the push_enabled flag to the default preferences
 * with an immediate commit, and SettingsStore calls it whenever its own toggle changes.
 */
package com.elmetia.manager;

import com.elmetia.core.AppContext;
import com.elmetia.response.parse.PushResponse;
import com.lanvotec.util.PreferenceUtil;

/**
 * Whether the community's push messages are on for this user; pages that show pushes listen here.
 */
public class PushManager extends EventDispatcher {
	private static final PushManager instance = new PushManager();

	public interface PushListener {
		boolean onPushEvent(PushResponse resp);
	}

	public static PushManager getInstance() {
		return instance;
	}

	public void setEnabled(boolean enabled) {
		PreferenceUtil.getEditor(AppContext.getContext()).putBoolean("push_enabled", enabled).commit();
	}

	@Override
	protected Class getListenerClass() {
		return PushListener.class;
	}

	@Override
	protected void onDispatch(ProfileEvent event, Object listener) {
		((PushListener) listener).onPushEvent((PushResponse) event.data);
	}
}
