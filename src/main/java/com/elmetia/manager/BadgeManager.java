/*
 * A singleton dispatcher whose register accepts only BadgeListener objects. The event's data must
 * be a NewBadgeState, or the cast in onDispatch throws. The listeners' boolean results are
 * ignored.
 */
package com.elmetia.manager;

import com.elmetia.core.NewBadgeState;

/**
 * Tells listeners which profile sections have something new (the event's data is a NewBadgeState).
 */
public class BadgeManager extends EventDispatcher {
	private static final BadgeManager instance = new BadgeManager();

	public static BadgeManager getInstance() {
		return instance;
	}

	public interface BadgeListener {
		boolean updateMenuVisibility(NewBadgeState state);
	}

	public void addListener(BadgeListener listener) {
		register(listener);
	}

	public void removeListener(BadgeListener listener) {
		unregister(listener);
	}

	@Override
	protected Class getListenerClass() {
		return BadgeListener.class;
	}

	@Override
	protected void onDispatch(ProfileEvent event, Object listener) {
		((BadgeListener) listener).updateMenuVisibility((NewBadgeState) event.data);
	}
}
