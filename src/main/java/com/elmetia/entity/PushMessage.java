/*
 * Holds one push message read from a named sub-object of a JSON response, with msgId serving as
 * its item id.
 */
package com.elmetia.entity;

import android.text.TextUtils;

import com.elmetia.core.ItemModel;
import com.lanvotec.util.JsonUtil;

import org.json.JSONObject;

/**
 * 推送消息实体
 * 
 */
public class PushMessage implements ItemModel {
	public String msgId;
	public String type;
	public long createTime;
	public String title;
	public String content;
	public String downloadUrl;
	public String iconUrl;
	public String alertLevel;
	public String status;

	@Override
	public String getId() {
		return msgId;
	}

	public void parseFrom(JSONObject json, String name) {
		JSONObject body = JsonUtil.getObject(name, json);
		if (body != null) {
			msgId = body.optString("msg_id");
			type = body.optString("type");
			String timeTmp = body.optString("create_time");
			if (!TextUtils.isEmpty(timeTmp)) {
				// The time arrives as a string; a missing value keeps createTime at 0, while
				// non-numeric text throws NumberFormatException and leaves the later fields unset.
				createTime = Long.parseLong(timeTmp);
			}
			title = body.optString("title");
			content = body.optString("content");
			downloadUrl = body.optString("download_url");
			iconUrl = body.optString("icon_url");
			alertLevel = body.optString("alert_level");
			status = body.optString("status");
		}
	}
}
