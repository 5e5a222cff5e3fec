package com.elmetia.manager;

import com.elmetia.api.ForumApi;
import com.elmetia.entity.BaseInfo;
import com.elmetia.entity.UserModel;
import com.elmetia.net.Response;
import com.elmetia.net.ResponseCallback;

import org.json.JSONObject;

/**
 * The signed-in user's profile as the server counts it.
 */
public class ProfileManager {
	private static final ProfileManager instance = new ProfileManager();

	public static ProfileManager getInstance() {
		return instance;
	}

	/**
	 * Asks the server for the user's counts (topics, replies, images, likes) and keeps them in the
	 * user; nothing without a user.
	 */
	public void refresh() {
		final UserModel user = UserManager.getInstance().getUser();
		if (user == null) {
			return;
		}
		ForumApi.getInstance().fetchUserProfile(BaseInfo.gameId, user.userId, new ResponseCallback() {
			@Override
			public void onResponse(Response response) {
				if (response.isSuccess() && user == UserManager.getInstance().getUser()) {
					UserModel fresh = UserModel.fromJson((JSONObject) response.getData());
					user.topicCount = fresh.topicCount;
					user.replyCount = fresh.replyCount;
					user.imageCount = fresh.imageCount;
					user.topicFollowCount = fresh.topicFollowCount;
					user.beLikedCount = fresh.beLikedCount;
					UserManager.getInstance().setUser(user);
				}
			}
		});
	}
}
