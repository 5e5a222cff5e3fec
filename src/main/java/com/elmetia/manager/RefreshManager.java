/*
 * A singleton dispatcher whose onDispatch ignores the event entirely and calls requestRefresh on
 * every RefreshListener, so any ProfileEvent, even an empty one, asks for a reload.
 */
package com.elmetia.manager;

/**
 * Asks pages to load their content again.
 */
public class RefreshManager extends EventDispatcher {
	private static final RefreshManager instance = new RefreshManager();

	public interface RefreshListener {
		boolean requestRefresh();
	}

	public static RefreshManager getInstance() {
		return instance;
	}

	@Override
	protected Class getListenerClass() {
		return RefreshListener.class;
	}

	@Override
	protected void onDispatch(ProfileEvent event, Object listener) {
		((RefreshListener) listener).requestRefresh();
	}
}
