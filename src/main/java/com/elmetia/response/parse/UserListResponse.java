/*
 * Parses a user list answer; count is read separately from the users array, so it can differ from
 * the list size, and each defaults to 0 or empty when absent.
 */
package com.elmetia.response.parse;

import com.elmetia.entity.UserProfile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A list of users from the server (friends, recommended or found players) and its count.
 */
public class UserListResponse {
	private final int count;
	private final ArrayList<UserProfile> users = new ArrayList<UserProfile>();

	public UserListResponse(JSONObject data) {
		count = data.optInt("count");
		JSONArray list = data.optJSONArray("users");
		for (int i = 0; list != null && i < list.length(); i++) {
			users.add(UserProfile.fromJson(list.optJSONObject(i)));
		}
	}

	public int getCount() {
		return count;
	}

	public ArrayList<UserProfile> getUsers() {
		return users;
	}
}
