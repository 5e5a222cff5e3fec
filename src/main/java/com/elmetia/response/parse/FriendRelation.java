/*
 * Holds the status number of a relation answer; a missing status reads as 0, the no-relation
 * value.
 */
package com.elmetia.response.parse;

import org.json.JSONObject;

/**
 * The relation between two users: 0 none, 1 friends, 2 the first asked the second, 3 the second
 * asked the first.
 */
public class FriendRelation {
	private final int status;

	public FriendRelation(JSONObject data) {
		status = data.optInt("status");
	}

	public int getStatus() {
		return status;
	}
}
