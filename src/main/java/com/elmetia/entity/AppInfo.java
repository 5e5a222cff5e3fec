/*
 * Holds one app entry read from a JSON object: fromJson builds an instance and fills its private
 * fields, and getId returns the game id as the item's identity.
 */
package com.elmetia.entity;

import com.elmetia.core.ItemModel;

import org.json.JSONObject;

public class AppInfo implements ItemModel{

	private String appVersion;
	private String gameId;
	private String gameGroupId; 
	private String appName;
	private String appIconUrl;
	private String appDownloadUrl;

	public static final AppInfo fromJson(JSONObject json) {
		AppInfo appInfo = new AppInfo();
		appInfo.readJson(json);
		return appInfo;
	}

	@Override
	public String getId() {
		return gameId;
	}

	/**
	 * Missing keys become empty strings through optString, so no field is left null; a null json
	 * throws NullPointerException.
	 */
	void readJson(JSONObject json) {
		appVersion = json.optString("app_version");
		gameId = json.optString("game_id");
		gameGroupId = json.optString("game_groupid");
		appName = json.optString("app_name");
		appIconUrl = json.optString("app_icon_url");
		appDownloadUrl = json.optString("app_download_url");
	}
}
