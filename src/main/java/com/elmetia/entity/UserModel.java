/*
 * Holds a user's profile, counters, linked SNS accounts and friend statistics. readJson fills it
 * from a JSON object, and toJson writes it back in the same shape so the stored text can be read
 * again; toKTUser exports a few fields. clear wipes the object in place, and copy makes a shallow
 * duplicate that shares the SNS table and the friend statistics with the original.
 */
package com.elmetia.entity;

import android.content.Context;
import android.text.TextUtils;

import com.lanvotec.util.KTLog;
import com.elmetia.core.ItemModel;
import com.elmetia.open.KTUser;
import com.elmetia.res.R;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class UserModel implements ItemModel, Cloneable {

	public String userToken;
	public String userId;
	public String nickname;
	public int gender = 0;
	public int password;
	public String email;
	public String headUrl;
	public String city;
	public int replyCount;
	public int topicCount;
	public int topicFollowCount;
	public int imageCount;
	public int beLikedCount;
	public long lastLikeDate;
	// sns
	public Hashtable<String, String> snsList = new Hashtable<String, String>();
	/**
	 * Set only through setSourceTag; neither toJson nor readJson touches it, and clear keeps it.
	 */
	public String sourceTag = null;
	public int snsCount;
	// friend
	public FriendStats friends;

	public UserModel() {
		gender = 0;
	}

	public static final UserModel fromJson(JSONObject json) {
		UserModel user = new UserModel();
		user.readJson(json);
		return user;
	}

	@Override
	public String getId() {
		return userId;
	}

	public String getGenderText(Context context) {
		// 1 is male, 2 female, any other value unset.
		return context.getString((gender == 1) ? R.string.gender_male
				: (gender == 2) ? R.string.gender_female : R.string.gender_unset);
	}

	public String getSnsUid(String snsType) {
		return snsList.get(snsType);
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("user_token", userToken);
			json.put("user_id", userId);
			json.put("nickname", nickname);
			json.put("gender", gender);
			json.put("email", email);
			json.put("head_url", headUrl);
			json.put("city", city);
			json.put("reply_count", replyCount);
			json.put("topic_count", topicCount);
			json.put("topic_follow_count", topicFollowCount);
			json.put("image_count", imageCount);
			json.put("be_liked_count", beLikedCount);
			json.put("password", password);
			// lastLikeDate is held in ms but written in seconds as an int; for example,
			// 1700000000000 ms is written as 1700000000.
			json.put("last_like_date", (int) (lastLikeDate / 1000));

			// friends must be non-null here, and readJson always sets it; after clear() it is null
			// and this line throws NullPointerException, which the JSONException catch does not
			// handle.
			JSONObject friendObj = new JSONObject();
			// Writes limit under "count" and count under "limit", the reverse of how readJson
			// stores them, so a stored copy read back keeps each value under its own key; a null
			// request count drops that key.
			friendObj.put("count", friends.getLimit());
			friendObj.put("limit", friends.getCount());
			friendObj.put("friendRequestCount", friends.getRequestCount());
			json.put("friends", friendObj);

			JSONObject snsObj = new JSONObject();
			Enumeration<String> keys = snsList.keys();
			while (keys.hasMoreElements()) {
				String key = keys.nextElement();
				snsObj.put(key, snsList.get(key));
			}
			json.put("sns_list", snsObj);
		} catch (JSONException e) {
			KTLog.e("UserModel", "toJson failed", e);
		}
		return json;
	}

	public void setSourceTag(String tag) {
		this.sourceTag = tag;
	}

	void readJson(JSONObject json) {
		if (json == null) {
			return;
		}

		userId = json.optString("user_id");
		nickname = json.optString("nickname");
		int genderid = json.optInt("gender");
		// Values of 3 or more fall back to 0; for example, 5 becomes 0 while 2 stays 2.
		gender = genderid>=3?0:genderid;
		email = json.optString("email");
		headUrl = json.optString("head_url");
		city = json.optString("city");
		replyCount = json.optInt("reply_count");
		topicCount = json.optInt("topic_count");
		topicFollowCount = json.optInt("topic_follow_count");
		imageCount = json.optInt("image_count");
		beLikedCount = json.optInt("be_liked_count");
		lastLikeDate = json.optLong("last_like_date") * 1000;
		userToken = json.optString("user_token");
		password = json.optInt("password");
		
		JSONObject friendsObj = json.optJSONObject("friends");
		FriendStats friend = new FriendStats();
		// A missing friends object still yields a FriendStats, with empty count and limit and a
		// null request count.
		friend.setLimit(friendsObj == null ? "" : friendsObj.optString("count"));
		friend.setCount(friendsObj == null ? "" : friendsObj.optString("limit"));
		if (friendsObj != null
				&& !TextUtils.isEmpty(friendsObj
						.optString("friendRequestCount"))) {
			friend.setRequestCount(friendsObj.optString("friendRequestCount"));
		}
		friends = friend;
	
		// Clearing first makes the table hold only this JSON's entries; after clear() snsList is
		// null and this line throws.
		snsList.clear();
		JSONObject snsObj = json.optJSONObject("sns_list");
		if (snsObj != null && snsObj.length() > 0) {
			Iterator<String> it =  snsObj.keys();
			while(it.hasNext()){
				String key = it.next();
				String value = snsObj.optString(key);
				if (!TextUtils.isEmpty(value)){
					snsList.put(key, value);			
				}
			}
		}
		
		// Counts only the entries kept, so a type with an empty uid is not counted.
		snsCount = snsList.size();
	}

	public ArrayList<String> getSnsKeys() {
		// Returns a new list, so changing it does not touch snsList; the order follows the
		// Hashtable's key set and is unspecified.
		Set<String> keys = snsList.keySet();
		ArrayList<String> keysList = new ArrayList<String>();
		if (keys != null) {
			for (String str : keys) {
				keysList.add(str);
			}
		}
		return keysList;
	}

	/**
	 * Non-static inner class holding friend figures as strings; its clear resets count and limit
	 * but keeps requestCount.
	 */
	public class FriendStats {
		private String count;
		private String limit;
		private String requestCount = null;

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public String getLimit() {
			return limit;
		}

		public void setLimit(String limit) {
			this.limit = limit;
		}

		public String getRequestCount() {
			return requestCount;
		}

		public void setRequestCount(String requestCount) {
			this.requestCount = requestCount;
		}

		public void clear() {
			this.count = null;
			this.limit = null;
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return this.copy();
	}

	public String getSourceTag() {
		return this.sourceTag;
	}

	/**
	 * Empties the shared SNS table and friend statistics before dropping them, so a copy made with
	 * copy() loses them too; afterwards getSnsUid, getSnsKeys, readJson and toJson throw
	 * NullPointerException on this object.
	 */
	public void clear() {
		this.userToken = null;
		this.userId = null;
		this.nickname = null;
		this.email = null;
		this.headUrl = null;
		this.city = null;
		this.replyCount = 0;
		this.topicCount = 0;
		this.imageCount = 0;
		this.topicFollowCount = 0;
		this.beLikedCount = 0;
		this.lastLikeDate = 0;
		this.snsCount = 0;
		this.password = 0;
		this.gender = 0;
		if (this.snsList != null) {
			this.snsList.clear();
			this.snsList = null;
		}
		if (this.friends != null) {
			this.friends.clear();
			this.friends = null;
		}
	}

	public UserModel copy() {
		UserModel userModel = null;
		try {
			// Object.clone copies fields one by one; since the class is Cloneable the catch is not
			// reached, and snsList and friends stay shared with the original.
			userModel = (UserModel) super.clone();
		} catch (CloneNotSupportedException ex) {
			ex.printStackTrace();
		}
		return userModel;
	}

	/**
	 * Copies only city, gender, head URL, nickname and user id.
	 */
	public KTUser toKTUser() {
		final KTUser user = new KTUser();
		user.setCity(this.city);
		user.setGender(this.gender);
		user.setHeaderUrl(this.headUrl);
		user.setNickname(this.nickname);
		user.setUserId(this.userId);
		return user;
	}
}
