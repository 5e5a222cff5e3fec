/*
 * Parses a message box page in its constructor; any JSON error is thrown to the caller, and
 * ResponseParser.parse turns it into a failed Response.
 */
package com.elmetia.response.parse;

import com.elmetia.entity.PushMessage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of the message box (requests 60003 latest, 60004 list): the messages, the id to go on
 * from and, for the latest, how many are unread.
 */
public class MsgBoxResult {
	private final ArrayList<PushMessage> messages = new ArrayList<PushMessage>();
	private final String lastMsgId;
	private final int unreadCount;

	public MsgBoxResult(JSONObject data) throws Exception {
		JSONArray list = data.optJSONArray("messages");
		for (int i = 0; list != null && i < list.length(); i++) {
			PushMessage message = new PushMessage();
			// Each element is wrapped as {"message": element} because parseFrom reads its value by
			// key from an object.
			message.parseFrom(new JSONObject().put("message", list.get(i)), "message");
			messages.add(message);
		}
		// Without last_msg_id, the id is the string "0".
		lastMsgId = data.optString("last_msg_id", "0");
		unreadCount = data.optInt("unread_count");
	}

	public ArrayList<PushMessage> getMessages() {
		return messages;
	}

	public String getLastMsgId() {
		return lastMsgId;
	}

	public int getUnreadCount() {
		return unreadCount;
	}
}
