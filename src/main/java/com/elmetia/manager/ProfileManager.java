/*
 * A singleton dispatcher for ProfileListener objects, each of which gets the whole ProfileEvent.
 * notifyChanged and refresh share changeCount: notifyChanged raises it and tells the listeners at
 * once, and refresh compares it when the server answers so that stale answers are dropped.
 */
package com.elmetia.manager;

import com.elmetia.api.ForumApi;
import com.elmetia.entity.BaseInfo;
import com.elmetia.entity.UserModel;
import com.elmetia.net.Response;
import com.elmetia.net.ResponseCallback;

/**
 * The signed-in user's profile: the pages that show it listen here and are told when it changes.
 */
public class ProfileManager extends EventDispatcher {
	private static ProfileManager instance;
	/**
	 * Raised only by notifyChanged; refresh compares it before and after its request.
	 */
	private int changeCount;

	public interface ProfileListener {
		boolean onProfileUpdated(ProfileEvent event);
	}

	public static synchronized ProfileManager getInstance() {
		if (instance == null) {
			instance = new ProfileManager();
		}
		return instance;
	}

	@Override
	protected Class getListenerClass() {
		return ProfileListener.class;
	}

	@Override
	protected void onDispatch(ProfileEvent event, Object listener) {
		((ProfileListener) listener).onProfileUpdated(event);
	}

	public void addListener(Object listener) {
		register(listener);
	}

	public void removeListener(Object listener) {
		unregister(listener);
	}

	/**
	 * Tells the listeners now that the stored user changed.
	 */
	public void notifyChanged() {
		changeCount++;
		dispatch(new ProfileEvent());
	}

	/**
	 * Fetches the user's public profile (names, avatar, counts) from the server into the stored
	 * user (the same object, so pages holding it see the new values), keeps it and tells the
	 * listeners. Dropped if another user was set, or notifyChanged told of a change, meanwhile; its
	 * own answer tells the listeners without counting as such a change.
	 */
	public void refresh() {
		final UserModel user = UserManager.getInstance().getUser();
		if (user == null) {
			return;
		}
		// Example: the request starts with the count at 4. If notifyChanged runs before the answer
		// comes, the count is 5 and the answer is dropped.
		final int changesBefore = changeCount;
		ForumApi.getInstance().fetchUserProfile(BaseInfo.gameId, user.userId, new ResponseCallback() {
			@Override
			public void onResponse(Response response) {
				// The user is compared by reference, so a new UserModel set while waiting also
				// drops the answer, even if it has the same id.
				if (!response.isSuccess() || UserManager.getInstance().getUser() != user
						|| changeCount != changesBefore) {
					return;
				}
				UserModel fresh = (UserModel) response.getData();
				user.nickname = fresh.nickname;
				user.gender = fresh.gender;
				user.headUrl = fresh.headUrl;
				user.city = fresh.city;
				user.replyCount = fresh.replyCount;
				user.topicCount = fresh.topicCount;
				user.topicFollowCount = fresh.topicFollowCount;
				user.imageCount = fresh.imageCount;
				user.beLikedCount = fresh.beLikedCount;
				user.lastLikeDate = fresh.lastLikeDate;
				UserManager.getInstance().setUser(user);
				// dispatch rather than notifyChanged, so one refresh does not cancel another
				// refresh still waiting.
				dispatch(new ProfileEvent());
			}
		});
	}
}
