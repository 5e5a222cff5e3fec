package com.elmetia.response.parse;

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
			int code = json.optInt("code", -1);
			JSONObject data = json.optJSONObject("data");
			Object result = code == 0 && data != null ? parseData(requestId, data) : data;
			return new Response(requestId, code == 0, code, json.optString("msg"), json.optString("detail"), json,
					result);
		} catch (Exception e) {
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
		case 50006: return new FriendRelation(data);
		case 80106: return new GameListResult(data);
		case 80301:
		case 80305: return new TopicListResult(data);
		case 80307: return UserModel.fromJson(data);
		default:
			return data;
		}
	}
}
