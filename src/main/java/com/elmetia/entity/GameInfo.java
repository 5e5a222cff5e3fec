/*
 * Describes one game read from JSON and exposes its name, description, icon and download link
 * through getters; fromJson creates and fills an instance.
 */
package com.elmetia.entity;

import com.elmetia.core.ItemModel;

import org.json.JSONObject;

/**
 * Game data
 * 
 */
public class GameInfo implements ItemModel {

	private String id;
	private String name;
	private String description;
	private String iconUrl;
	private String downloadUrl;

	public GameInfo() {

	}

	public static final GameInfo fromJson(JSONObject json) {
		GameInfo gameInfo = new GameInfo();
		gameInfo.readJson(json);
		return gameInfo;
	}

	@Override
	public String getId() {
		return id;
	}
	
	public String getIconUrl() {
		return iconUrl;
	}

	/**
	 * Every field comes from optString, so missing keys give empty strings rather than null; getId
	 * returns the id string unchanged.
	 */
	void readJson(JSONObject json) {
		id = json.optString("id");
		name = json.optString("name");
		description = json.optString("description");
		iconUrl = json.optString("icon_url");
		downloadUrl = json.optString("download_url");

	}

	public String getDownloadUrl() {
		return this.downloadUrl;
	}
	
	public String getDescription() {
		return this.description;
	}
	
	public String getName() {
		return this.name;
	}

}
