/*
 * Registered by name in ListenerRegistry, which calls it once and then drops it at each logout.
 */
package com.elmetia.net;

/**
 * Told when the user logs out.
 */
public interface SessionListener {
	void onUserLogout();
}
