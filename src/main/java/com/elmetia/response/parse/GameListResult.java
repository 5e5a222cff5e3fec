package com.elmetia.response.parse;

import com.elmetia.entity.GameInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The games of a promotion list.
 */
public class GameListResult {
	private final ArrayList<GameInfo> games = new ArrayList<GameInfo>();

	public GameListResult(JSONObject data) {
		JSONArray list = data.optJSONArray("games");
		for (int i = 0; list != null && i < list.length(); i++) {
			games.add(GameInfo.fromJson(list.optJSONObject(i)));
		}
	}

	public ArrayList<GameInfo> getGames() {
		return games;
	}
}
