/*
 * Holds a pending friend request, with its id, creation time and the requesting user's profile,
 * built by fromJson.
 */
package com.elmetia.entity;

import com.elmetia.core.ItemModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友申请
 * 
 */
public class FriendRequest implements ItemModel {

	public String requestId;
	public String createAt;
	public UserProfile user;

	public static FriendRequest fromJson(JSONObject jsonObj) {
		FriendRequest request = new FriendRequest();
		request.readJson(jsonObj);
		return request;
	}

	@Override
	public String getId() {
		return null;
	}

	public String getRequestId() {
		return requestId;
	}

	/**
	 * json must not be null; a missing or non-object user entry makes getJSONObject throw, which
	 * is printed and leaves user null.
	 */
	void readJson(JSONObject json) {
		requestId = json.optString("request_id");
		createAt = json.optString("create_at");
		try {
			user = UserProfile.fromJson(json.getJSONObject("user"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public UserProfile getUser() {
		return user;
	}
}
