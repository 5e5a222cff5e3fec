/*
 * Carries login credentials both ways: toJsonString serializes them for sending, and parseFrom
 * reads the same keys back from a named sub-object.
 */
package com.elmetia.entity;

import com.lanvotec.util.JsonUtil;

import org.json.JSONObject;

/**
 * 登录请求实体
 * 
 */
public class LoginRequest implements JsonConvertible {
	public String userName;
	public String channelUserId;
	public String password;
	public String snsUid;
	public String snsType;
	public String device;
	public int way;
	public String channelId;

	@Override
	public String toJsonString() {
		JSONObject json = new JSONObject();
		try {
			// org.json drops a key whose value is null, so unset string fields are absent from the
			// output; an exception leaves whatever was put so far.
			json.put("userName", userName);
			json.put("channelUserId", channelUserId);
			json.put("password", password);
			json.put("snsType", snsType);
			json.put("snsuid", snsUid);
			json.put("device", device);
			json.put("channelId", channelId);
			json.put("way", way);
		} catch (Exception e) {
		}
		return json.toString();
	}

	public void parseFrom(JSONObject json, String name) {
		JSONObject body = JsonUtil.getObject(name, json);
		if (body != null) {
			userName = body.optString("userName");
			channelUserId = body.optString("channelUserId");
			password = body.optString("password");
			snsType = body.optString("snsType");
			// The SNS uid uses the lower-case key snsuid, matching toJsonString.
			snsUid = body.optString("snsuid");
			device = body.optString("device");
			channelId = body.optString("channelId");
			way = body.optInt("way");
		}
	}
}
