/*
 * Holds one discussion topic parsed from JSON, including its creator as a UserModel, and exposes
 * it through getters; only the reply count can be changed afterwards.
 */
package com.elmetia.entity;

import com.elmetia.core.ItemModel;

import org.json.JSONObject;

public class Topic implements ItemModel {

	private long topicId;
	private long createTime;
	private long modifyTime;
	private String content;
	private int replyCount;
	private String url;
	private UserModel creator;
	private int likeCount;

	public static final Topic fromJson(JSONObject json) {
		Topic topic = new Topic();
		topic.readJson(json);
		return topic;
	}

	@Override
	public String getId() {
		// A missing topic_id reads as 0, so the id becomes "0".
		return String.valueOf(topicId);
	}

	public long getTopicId() {
		return topicId;
	}
	
	void readJson(JSONObject json) {
		if (json != null) {
			topicId = json.optLong("topic_id");
			url = json.optString("url");
			// For example, create_time 1500 becomes 1500000; a missing time stays 0.
			long cTime = json.optLong("create_time");
			// Convert seconds to milliseconds
			createTime = cTime * 1000;
			long mTime = json.optLong("modify_time");
			modifyTime = mTime * 1000;
			content = json.optString("content");
			replyCount = json.optInt("reply_count");
			likeCount = json.optInt("like_count");

			// creator stays null when the key is absent or not an object.
			JSONObject userJson = json.optJSONObject("creator");
			if (userJson != null) {
				creator = UserModel.fromJson(userJson);
			}
		}
	}

	public String getUrl() {
		return this.url;
	}

	public int getReplyCount() {
		return this.replyCount;
	}

	/**
	 * Changes only this object's count; nothing is sent or re-read.
	 */
	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}
	
	public String getContent() {
		return this.content;
	}

	public int getLikeCount() {
		return this.likeCount;
	}

	public UserModel getCreator() {
		return this.creator;
	}
	
	public long getCreateTime() {
		return this.createTime;
	}

	public long getModifyTime() {
		return this.modifyTime;
	}


}
