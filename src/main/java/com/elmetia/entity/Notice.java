/*
 * Wraps the text of one notice read from JSON; a null object leaves content null, and getId always
 * returns null.
 */
package com.elmetia.entity;

import com.elmetia.core.ItemModel;

import org.json.JSONObject;

public class Notice implements ItemModel {

	private String content;

	public static final Notice fromJson(JSONObject json) {
		Notice notice =  new Notice();
		notice.readJson(json);
		return notice;
	}

	@Override
	public String getId() {
		return null;
	}

	void readJson(JSONObject json) {
		if (json != null) {
			content = json.optString("content");
		}
	}

	public String getContent() {
		return this.content;
	}
}
