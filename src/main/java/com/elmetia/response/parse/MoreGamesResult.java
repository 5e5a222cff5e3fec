/*
 * Parses the games array of a games answer, used for both request 90201 and request 80106, and
 * keeps the whole data object for fields not parsed here.
 */
package com.elmetia.response.parse;

import com.elmetia.entity.GameInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The games of the more-games list (request 90201), with the answer they came from.
 */
public class MoreGamesResult {
	private final JSONObject json;
	private final ArrayList<GameInfo> games = new ArrayList<GameInfo>();

	public MoreGamesResult(JSONObject data) {
		json = data;
		JSONArray list = data.optJSONArray("games");
		// No games array means an empty list.
		for (int i = 0; list != null && i < list.length(); i++) {
			games.add(GameInfo.fromJson(list.optJSONObject(i)));
		}
	}

	public ArrayList<GameInfo> getGames() {
		return games;
	}

	public JSONObject getJson() {
		return json;
	}
}
