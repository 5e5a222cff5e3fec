/*
 * One shared instance keeps a map of relations keyed by user id. Login and logout both empty it
 * under the instance lock, so no relation carries over to the next user.
 */
package com.elmetia.core;

import java.util.HashMap;

/**
 * The signed-in user's relations to other users (by user id), known for this session only.
 */
public class UserRelation {
	private static final UserRelation current = new UserRelation();
	private final HashMap<String, Integer> relations = new HashMap<String, Integer>();

	public static UserRelation getCurrentUserRelation() {
		return current;
	}

	public synchronized void onLogin() {
		relations.clear();
	}

	public synchronized void onLogout() {
		relations.clear();
	}
}
