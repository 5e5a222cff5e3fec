/*
 * Pairs an integer id with a name read from JSON; a missing id reads as 0 and a missing name as an
 * empty string.
 */
package com.elmetia.entity;

import org.json.JSONObject;

public class IdNamePair {
	 
		public int id;
		public String name;

		public static final IdNamePair fromJson(JSONObject json) {
			IdNamePair obj = new IdNamePair();
			obj.readJson(json);
			return obj;
		}

		void readJson(JSONObject json) {
			id = json.optInt("id");
			name = json.optString("name");
		}
}
