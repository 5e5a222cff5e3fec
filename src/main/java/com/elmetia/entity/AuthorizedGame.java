/*
 * Fills the id and the name from a JSON object with optString, so missing keys become empty
 * strings and a null object leaves both fields as they were.
 */
package com.elmetia.entity;

import org.json.JSONObject;

/**
 * A game that a user has allowed to use the account.
 */
public class AuthorizedGame {
	public String gameId;
	public String name;

	public void parseFrom(JSONObject json, Object reserved) {
		if (json != null) {
			gameId = json.optString("game_id");
			name = json.optString("game_name");
		}
	}
}
