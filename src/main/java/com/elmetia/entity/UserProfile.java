/*
 * Holds another user's public profile and the list of games they have authorized, parsed from
 * JSON; level is not read from JSON and is set only through setLevel.
 */
package com.elmetia.entity;

import com.elmetia.core.ItemModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserProfile implements ItemModel {
	private String userId;
	private String nickName;
	private String headUrl;
	private String flag;
	private int level;
	private ArrayList<AuthorizedGame> authorizedGames;

	public static UserProfile fromJson(JSONObject json) {
		UserProfile obj = new UserProfile();
		obj.readJson(json);
		return obj;
	} 

	@Override
	public String getId() {
		return null;
	}
	
	/**
	 * json must not be null; each call replaces authorizedGames with a new list.
	 */
	void readJson(JSONObject json) {
		userId = json.optString("user_id");
		nickName = json.optString("nick_name");
		headUrl = json.optString("head_url");
		flag = json.optString("flag");
		
		JSONArray arr = json.optJSONArray("authorized_games");
		// A missing authorized_games array gives an empty list, so getAuthorizedGames returns
		// non-null after a read.
		int len = (arr == null) ? 0 : arr.length();
		authorizedGames = new ArrayList<AuthorizedGame>();
		for (int i = 0; i < len; i++) {
			AuthorizedGame game = new AuthorizedGame();
			// Each element is parsed with no sub-object name, a non-object element being passed as
			// null, and is added to the list.
			game.parseFrom(arr.optJSONObject(i), null);
			authorizedGames.add(game);
		}
	}

	public String getUserId() {
		return userId;
	}

	
	public String getNickName() {
		return nickName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public ArrayList<AuthorizedGame> getAuthorizedGames() {
		return authorizedGames;
	}

	public void setLevel(int level) {
		this.level = level;
	}
	
	public int getLevel() {
		return level;
	}	
}
