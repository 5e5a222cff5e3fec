/*
 * Records whether a game has a reward, read from a named sub-object of a JSON response.
 */
package com.elmetia.entity;

import com.lanvotec.util.JsonUtil;
import com.elmetia.core.ItemModel;

import org.json.JSONObject;

/**
 * 游戏奖励实体
 * 
 */
public class GameReward implements ItemModel {
	public int gameId;
	public boolean hasReward;

	@Override
	public String getId() {
		return null;
	}

	public void parseFrom(JSONObject json, String name) {
		JSONObject body = JsonUtil.getObject(name, json);
		if (body != null) {
			gameId = body.optInt("game_id");
			// Any positive has_reward counts as true; a missing key reads as 0, so false.
			hasReward = body.optInt("has_reward") > 0;
		}
	}
}
