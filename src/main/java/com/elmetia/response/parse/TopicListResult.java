/*
 * Parses the topics array of a topic list answer into Topic objects in server order; a missing
 * array gives an empty page.
 */
package com.elmetia.response.parse;

import com.elmetia.entity.Topic;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One page of a topic list.
 */
public class TopicListResult {
	private final ArrayList<Topic> topics = new ArrayList<Topic>();

	public TopicListResult(JSONObject data) {
		JSONArray list = data.optJSONArray("topics");
		for (int i = 0; list != null && i < list.length(); i++) {
			topics.add(Topic.fromJson(list.optJSONObject(i)));
		}
	}

	public ArrayList<Topic> getTopics() {
		return topics;
	}
}
