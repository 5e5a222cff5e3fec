/*
 * Holds one friend ranking entry parsed from a named sub-object of a JSON response and converts it
 * into a KTUser, taking the rank from rank or, when that is empty, from friendRank.
 */
package com.elmetia.entity;

import android.text.TextUtils;

import com.lanvotec.util.JsonUtil;
import com.elmetia.core.ItemModel;
import com.elmetia.open.KTUser;

import org.json.JSONObject;

/**
 * 积分实体
 * 
 */
public class FriendRank implements ItemModel {
	public String friendRank;
	public String rank;
	public String score;
	public String userId;
	public String nickName;
	public String headUrl;
	
	@Override
	public String getId() {
		return friendRank;
	}
	
	/**
	 * Fields are filled only when JsonUtil.getObject returns an object for name; otherwise they
	 * keep their prior values.
	 */
	public void parseFrom(JSONObject json, String name) {
		JSONObject body = JsonUtil.getObject(name, json);
		if (body != null) {
			friendRank = body.optString("friend_rank");
			rank = body.optString("rank");
			score = body.optString("score");
			userId = body.optString("user_id");
			nickName = body.optString("nick_name");
			headUrl = body.optString("head_url");
		}
	}
	
	public KTUser toKTUser(){
		KTUser user = new KTUser();
		user.setUserId(userId);
		user.setNickname(nickName);
		user.setHeaderUrl(headUrl);
		user.setScore(score);
		
		// 当rank没有值时，使用friendRank作为名次；两者都没有值时，名次记为0
		String rankStr = rank;
		if (TextUtils.isEmpty(rank)) {
			rankStr = friendRank;
		}
		// Example: rank empty and friendRank "5" gives 5; a non-numeric value makes Long.parseLong
		// throw NumberFormatException.
		user.setRank(TextUtils.isEmpty(rankStr) ? 0 : Long.parseLong(rankStr));
		return user;
	}
}
