/*
 * Parses a friend request page from its JSON object once, in the constructor; missing count and
 * cursor read as 0, and a missing requests array gives an empty list.
 */
package com.elmetia.response.parse;

import com.elmetia.entity.FriendRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of the friend requests sent to the user: the number pending, the page's requests and the
 * cursor to go on from.
 */
public class FriendRequestListResponse {
	private final int count;
	private final long cursor;
	private final ArrayList<FriendRequest> requests = new ArrayList<FriendRequest>();

	public FriendRequestListResponse(JSONObject data) {
		count = data.optInt("count");
		cursor = data.optLong("cursor");
		JSONArray list = data.optJSONArray("requests");
		for (int i = 0; list != null && i < list.length(); i++) {
			requests.add(FriendRequest.fromJson(list.optJSONObject(i)));
		}
	}

	public int getCount() {
		return count;
	}

	public long getCursor() {
		return cursor;
	}

	/**
	 * Returns the stored list itself, so a caller's changes show in this object.
	 */
	public ArrayList<FriendRequest> getList() {
		return requests;
	}
}
