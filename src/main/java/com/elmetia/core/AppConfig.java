/*
 * Static community settings plus a singleton that holds the login flag and unread flags. The login
 * state and the last login record are kept in preferences under "rms_community_type_user", so they
 * outlive the process. Sign-in through SNS or channel shares one callback that swaps the
 * UserManager user on success.
 */
package com.elmetia.core;

import android.app.Activity;
import android.text.TextUtils;

import com.elmetia.api.ForumApi;
import com.elmetia.entity.BaseInfo;
import com.elmetia.entity.LoginRequest;
import com.elmetia.entity.UserModel;
import com.elmetia.manager.PushManager;
import com.elmetia.manager.SettingsStore;
import com.elmetia.manager.UserManager;
import com.elmetia.net.Response;
import com.elmetia.net.ResponseCallback;
import com.elmetia.tools.Tools;
import com.lanvotec.util.PreferenceUtil;

import org.json.JSONObject;

/**
 * The app's community settings, and the state of its session.
 */
public class AppConfig {
	public static String channelId = "";
	public static String appId = "";
	public static String appKey = "";
	public static String gameGroupId = "";
	/** In landscape, 2 picks the landscape page background. */
	public static int layoutMode;
	public static boolean analyticsEnabled;
	public static boolean pendingAddFriend;

	/**
	 * Built eagerly; getInstance always returns this object.
	 */
	private static final AppConfig instance = new AppConfig();
	private final UnreadState unreadState = new UnreadState();
	/**
	 * Set by onLogin and cleared by onLogout.
	 */
	private boolean loggedIn;

	public static AppConfig getInstance() {
		return instance;
	}

	public void onLogin() {
		loggedIn = true;
	}

	public void onLogout() {
		loggedIn = false;
	}

	/**
	 * Sends an invitation to play to the server (friends/invite_to_play); its ids become the
	 * invite info (Tools.getInviteInfo).
	 */
	public void submit(FriendInvitation invitation) {
		// Ids are joined with commas, so ids 5 and 9 give "5,9"; the same string is kept as invite
		// info and sent. ForumApi gets a null callback, so the reply is not handled here.
		String ids = TextUtils.join(",", invitation.getUserIds());
		Tools.setInviteInfo(ids);
		ForumApi.getInstance().inviteFriendsToPlay(String.valueOf(BaseInfo.gameId), UserManager.getInstance().getUserToken(),
				channelId, ids, null);
	}

	public UnreadState getUnreadState() {
		return unreadState;
	}

	/**
	 * How the user comes to sign in: "type_sns" after an SNS sign-up; "state_game" when the game
	 * guides its player (LoginPage then offers the last login). Kept in preferences.
	 */
	public static String getLoginState() {
		// The empty string when nothing was saved.
		return PreferenceUtil.getString(AppContext.getContext(), "rms_community_type_user", "login_state", "");
	}

	public void setLoginType(String type) {
		PreferenceUtil.putString(AppContext.getContext(), "rms_community_type_user", "login_state", type);
	}

	/**
	 * After a login: the game learns the user, and push follows the user's setting.
	 */
	public static void finishLogin(Activity activity) {
		// The game's user becomes the UserManager user converted with toKTUser; push is then
		// turned on or off from the stored setting.
		CoreController.getInstance().setCurrentUser(UserManager.getInstance().getUser().toKTUser());
		PushManager.getInstance().setEnabled(SettingsStore.getInstance().isEnabled());
	}

	/**
	 * Keeps how the user signed in: with the SNS plugin of the tag if the user is linked to it (way
	 * 1), else by account (way 0).
	 */
	public void saveLoginRecord(UserModel user, String tag) {
		LoginRequest record = new LoginRequest();
		record.userName = user.nickname;
		record.snsUid = user.getSnsUid(tag);
		// A user with no uid for the tag gets way 0 and no snsType; a user with one gets way 1 and
		// the tag as snsType.
		record.way = record.snsUid == null ? 0 : 1;
		record.snsType = record.way == 1 ? tag : null;
		// Stored wrapped under a "record" key, which is the key getLastLoginRequest passes to
		// parseFrom.
		PreferenceUtil.putString(AppContext.getContext(), "rms_community_type_user", "login_record",
				"{\"record\":" + record.toJsonString() + "}");
	}

	/**
	 * The last saved login record, or null.
	 */
	public LoginRequest getLastLoginRequest() {
		String saved = PreferenceUtil.getString(AppContext.getContext(), "rms_community_type_user", "login_record", null);
		if (saved == null) {
			return null;
		}
		LoginRequest record = new LoginRequest();
		try {
			record.parseFrom(new JSONObject(saved), "record");
		} catch (Exception e) {
			return null;
		}
		return record;
	}

	/**
	 * The username of the last login by account, or null.
	 */
	public String getLastUsername() {
		LoginRequest record = getLastLoginRequest();
		// SNS logins (way 1) give null.
		return record == null || record.way != 0 ? null : record.userName;
	}

	public void loginWithSns(String snsType, String snsUid) {
		// The game id is sent as a decimal string.
		ForumApi.getInstance().loginOrRegisterWithSns(snsType, snsUid, BaseInfo.gameId + "", signIn);
	}

	public void loginWithChannel(String channelId, String channelUserId) {
		ForumApi.getInstance().loginOrRegisterWithChannel(channelId, channelUserId, BaseInfo.gameId + "", signIn);
	}

	/**
	 * Shared by both sign-in paths; a failed response leaves the current user unchanged.
	 */
	private final ResponseCallback signIn = new ResponseCallback() {
		@Override
		public void onResponse(Response response) {
			if (response.isSuccess()) {
				UserManager.getInstance().changeUser((UserModel) response.getData());
			}
		}
	};

	/**
	 * What the user has not seen yet.
	 */
	public static class UnreadState {
		/**
		 * Plain flags; the setters and direct field writes have the same effect.
		 */
		public boolean hasUnreadMessages;
		public boolean hasUnreadReplies;
		public boolean hasUnreadRequests;

		public void setHasUnreadMessages(boolean value) {
			hasUnreadMessages = value;
		}

		public void setHasUnreadReplies(boolean value) {
			hasUnreadReplies = value;
		}

		public void setHasUnreadRequests(boolean value) {
			hasUnreadRequests = value;
		}
	}
}
