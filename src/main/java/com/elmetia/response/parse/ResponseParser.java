/*
 * Turns a response body into a Response: parse reads the envelope and, only on success, hands the
 * data object to parseData, which picks the result class by request id. Any exception along the
 * way ends in a failure with code -1.
 */
package com.elmetia.response.parse;

import com.elmetia.entity.Notice;
import com.elmetia.entity.UserModel;
import com.elmetia.net.Response;

import org.json.JSONObject;

/**
 * Reads the server's answer {"code", "msg", "detail", "data"}: code 0 is success; the data object
 * becomes the Response's data, turned into the result class that the request's code calls for.
 */
public class ResponseParser {

	public Response parse(int requestId, String body) {
		try {
			JSONObject json = new JSONObject(body);
			// A missing code becomes -1, so the answer counts as failed.
			int code = json.optInt("code", -1);
			JSONObject data = json.optJSONObject("data");
			// On failure the raw data object, possibly null, is passed on unparsed; for example, a
			// non-zero code keeps the raw JSONObject.
			Object result = code == 0 && data != null ? parseData(requestId, data) : data;
			return new Response(requestId, code == 0, code, json.optString("msg"), json.optString("detail"), json,
					result);
		} catch (Exception e) {
			// A null exception message becomes the string "null" through String.valueOf.
			return failure(requestId, -1, String.valueOf(e.getMessage()));
		}
	}

	/**
	 * A request that got no usable answer: the HTTP status (or -1) is its error code.
	 */
	public Response failure(int requestId, int status, String detail) {
		return new Response(requestId, false, status, "", detail, null, null);
	}

	protected Object parseData(int requestId, JSONObject data) throws Exception {
		switch (requestId) {
		case 90301:
			return new MainPageResponse(data);
		case 90201:
			return new MoreGamesResult(data);
		case 60003:
		case 60004:
			return new MsgBoxResult(data);
		case 50002: // friends
		case 50005: // recommended or found players
		case 50007: // players to invite
			return new UserListResponse(data);
		case 50008: // friend requests
			return new FriendRequestListResponse(data);
		case 50006: // relation
			return new FriendRelation(data);
		// 80106 shares MoreGamesResult with 90201.
		case 80106: // promotion strip games
			return new MoreGamesResult(data);
		case 80301: // user's topics
		case 80305: // user's likes
			return new TopicListResult(data);
		case 80302: // register
		case 80303: // login
		case 80307: // profile
		case 80308: // modify profile
		case 80313: // change password, SNS register
			return UserModel.fromJson(data);
		case 90114: // terms, privacy policy
			return Notice.fromJson(data);
		// Unknown request ids get the raw data object.
		default:
			return data;
		}
	}
}
