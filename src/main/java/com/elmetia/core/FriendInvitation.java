/*
 * A plain holder for an invitation type and the ids to invite. userIds starts as an empty list,
 * and setUserIds keeps the caller's list itself.
 */
package com.elmetia.core;

import java.util.ArrayList;

/**
 * An invitation to play the game, sent to friends by their ids (type 0: SNS friends).
 */
public class FriendInvitation {
	private int type;
	private ArrayList<String> userIds = new ArrayList<String>();

	public void setType(int type) {
		this.type = type;
	}

	public void setUserIds(ArrayList<String> userIds) {
		this.userIds = userIds;
	}

	public ArrayList<String> getUserIds() {
		return userIds;
	}
}
