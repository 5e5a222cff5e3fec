package com.elmetia.manager;

import java.util.ArrayList;

/**
 * Keeps listeners of one type and hands each dispatched event to every one of them, on the
 * dispatching thread.
 */
public abstract class EventDispatcher {
	private final ArrayList<Object> listeners = new ArrayList<Object>();

	protected abstract Class getListenerClass();

	protected abstract void onDispatch(ProfileEvent event, Object listener);

	public synchronized void register(Object listener) {
		if (getListenerClass().isInstance(listener) && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void unregister(Object listener) {
		listeners.remove(listener);
	}

	public void dispatch(ProfileEvent event) {
		Object[] all;
		synchronized (this) {
			all = listeners.toArray();
		}
		for (Object listener : all) {
			onDispatch(event, listener);
		}
	}
}
