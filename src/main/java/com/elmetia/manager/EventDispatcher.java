/*
 * Subclasses give the listener type, which register checks, and onDispatch, which casts and calls
 * one listener. The listener list and the pending map are guarded by the object's own lock.
 */
package com.elmetia.manager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps listeners of one type. dispatch hands an event to every listener at once, on the
 * dispatching thread; postEvent keeps it for each listener until the listener takes it (a page
 * does when it shows again).
 */
public abstract class EventDispatcher {
	private final ArrayList<Object> listeners = new ArrayList<Object>();
	private final HashMap<Object, ProfileEvent> pending = new HashMap<Object, ProfileEvent>();

	protected abstract Class getListenerClass();

	protected abstract void onDispatch(ProfileEvent event, Object listener);

	public synchronized void register(Object listener) {
		// Objects of another type and repeats are ignored silently, so each listener is called at
		// most once per dispatch.
		if (getListenerClass().isInstance(listener) && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void addListener(Object listener) {
		register(listener);
	}

	public synchronized void unregister(Object listener) {
		listeners.remove(listener);
		pending.remove(listener);
	}

	public synchronized void postEvent(ProfileEvent event) {
		for (Object listener : listeners) {
			// Only listeners registered now get the event. A newer post replaces one not yet
			// taken, so a listener sees just the latest.
			pending.put(listener, event);
		}
	}

	public synchronized ProfileEvent takePendingEvent(Object listener) {
		return pending.remove(listener);
	}

	public void dispatch(ProfileEvent event) {
		Object[] all;
		synchronized (this) {
			// The snapshot lets onDispatch run outside the lock, so a listener may register or
			// unregister during its call.
			all = listeners.toArray();
		}
		for (Object listener : all) {
			onDispatch(event, listener);
		}
	}
}
