/*
 * A Topic built straight from JSON: the constructor hands the object to Topic's readJson.
 */
package com.elmetia.entity;

import org.json.JSONObject;

/**
 * A topic of the main page (hot topics and photos); its rows and the detail page share it, so a
 * change made in one shows in the others.
 */
public class HotTopic extends Topic {

	public HotTopic(JSONObject json) {
		readJson(json);
	}
}
