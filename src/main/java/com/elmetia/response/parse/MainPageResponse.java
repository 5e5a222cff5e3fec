/*
 * Parses the main page answer in its constructor into three lists; a missing array just leaves its
 * list empty.
 */
package com.elmetia.response.parse;

import com.elmetia.entity.GameInfo;
import com.elmetia.entity.HotTopic;
import com.elmetia.entity.Topic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The main page (request 90301): hot topics, topics with photos, and the games to promote.
 */
public class MainPageResponse {
	private final ArrayList<HotTopic> topics = new ArrayList<HotTopic>();
	private final ArrayList<Topic> photos = new ArrayList<Topic>();
	private final ArrayList<GameInfo> games = new ArrayList<GameInfo>();

	public MainPageResponse(JSONObject data) {
		readTopics(data.optJSONArray("topics"), topics);
		readTopics(data.optJSONArray("photos"), photos);
		JSONArray list = data.optJSONArray("games");
		for (int i = 0; list != null && i < list.length(); i++) {
			games.add(GameInfo.fromJson(list.optJSONObject(i)));
		}
	}

	/**
	 * Both topic lists get HotTopic objects; the wildcard lets the same loop fill the Topic list
	 * too, since a HotTopic is a Topic.
	 */
	private static void readTopics(JSONArray list, ArrayList<? super HotTopic> into) {
		for (int i = 0; list != null && i < list.length(); i++) {
			into.add(new HotTopic(list.optJSONObject(i)));
		}
	}

	/**
	 * getTopics exposes its list as a List and the other getters as ArrayList; all return the
	 * stored lists rather than new ones.
	 */
	public List<HotTopic> getTopics() {
		return topics;
	}

	public ArrayList<Topic> getPhotos() {
		return photos;
	}

	public ArrayList<GameInfo> getGames() {
		return games;
	}
}
