/*
 * Signed in means that UserManager holds a user right now; nothing is cached here, so the answer
 * follows UserManager at once.
 */
package com.elmetia.core;

import com.elmetia.manager.UserManager;

/**
 * The signed-in state.
 */
public class Session {
	private static final Session instance = new Session();

	public static Session getInstance() {
		return instance;
	}

	public boolean isLoggedIn() {
		return UserManager.getInstance().getUser() != null;
	}
}
