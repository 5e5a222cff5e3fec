/*
 * A singleton that registers itself with UserManager as a login listener when it is first created.
 * Named SessionListener objects collect here until a logout; then all are told and the registry is
 * emptied.
 */
package com.elmetia.net;

import com.elmetia.manager.UserManager;

import java.util.LinkedHashMap;

/**
 * Session listeners by name; each is told once when the user logs out, then dropped.
 */
public class ListenerRegistry implements UserManager.LoginListener {
	private static ListenerRegistry instance;
	private final LinkedHashMap<String, SessionListener> listeners = new LinkedHashMap<String, SessionListener>();

	public static synchronized ListenerRegistry getInstance() {
		if (instance == null) {
			instance = new ListenerRegistry();
			UserManager.getInstance().addListener(instance);
		}
		return instance;
	}

	public synchronized void register(String name, SessionListener listener) {
		// Registering under a name already used replaces the listener but keeps that name's place
		// in the order.
		listeners.put(name, listener);
	}

	@Override
	public boolean onLoginStateChanged(boolean loggedIn) {
		if (!loggedIn) {
			SessionListener[] all;
			synchronized (this) {
				// Copying and clearing under the lock, then calling outside it, means a listener
				// that registers again during onUserLogout lands in the emptied map and waits for
				// the next logout.
				all = listeners.values().toArray(new SessionListener[0]);
				listeners.clear();
			}
			for (SessionListener listener : all) {
				listener.onUserLogout();
			}
		}
		return false;
	}
}
