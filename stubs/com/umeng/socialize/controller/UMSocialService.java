package com.umeng.socialize.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.UMFriend;
import com.umeng.socialize.controller.listener.SocializeListeners.FetchFriendsListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.utils.OauthHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Umeng social SDK's service (the SDK and the QQ service are not available here).
 * It plays the platform's sign-in plainly: the device has one platform user, whose uid is made
 * once and kept in the OAuth preferences; authorizing gives that uid and a new access token. User
 * info is a plain profile for that uid (nickname from the uid, no gender or city; the avatar URL
 * is the one given with setAvatarUrl, none until then). The friends are those given with
 * setFriends (none until then). Info and friends need an
 * authorization (status -101 without one); a share is reported as done.
 */
public class UMSocialService {
	public static final int NO_OAUTH = -101;

	private final List<UMFriend> friends = new ArrayList<UMFriend>();
	private String avatarUrl = "";

	private static String uid(Context context) {
		SharedPreferences prefs = OauthHelper.prefs(context);
		if (!prefs.contains("uid")) {
			prefs.edit().putString("uid", UUID.randomUUID().toString().replace("-", "").toUpperCase()).commit();
		}
		return prefs.getString("uid", null);
	}

	/**
	 * Completes at once with a random token and the stored uid, without the sign-in screen and
	 * network exchange that the Umeng SDK goes through.
	 */
	public void doOauthVerify(Context context, SHARE_MEDIA platform, UMAuthListener listener) {
		String token = UUID.randomUUID().toString();
		OauthHelper.prefs(context).edit().putString(platform.name(), token).commit();
		Bundle value = new Bundle();
		value.putString("uid", uid(context));
		value.putString("access_token", token);
		listener.onComplete(value, platform);
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, UMDataListener listener) {
		if (!OauthHelper.isAuthenticated(context, platform)) {
			listener.onComplete(NO_OAUTH, null);
			return;
		}
		String uid = uid(context);
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("uid", uid);
		info.put("screen_name", "QQ user " + uid.substring(0, 6));
		info.put("gender", "");
		info.put("city", "");
		info.put("profile_image_url", avatarUrl);
		listener.onComplete(200, info);
	}

	/**
	 * The avatar URL that user info gives from now on.
	 */
	public void setAvatarUrl(String url) {
		avatarUrl = url;
	}

	/**
	 * The friends that getFriends gives from now on.
	 */
	public synchronized void setFriends(List<UMFriend> given) {
		friends.clear();
		friends.addAll(given);
	}

	public synchronized void getFriends(Context context, FetchFriendsListener listener, SHARE_MEDIA platform) {
		if (!OauthHelper.isAuthenticated(context, platform)) {
			listener.onComplete(NO_OAUTH, null);
			return;
		}
		listener.onComplete(200, new ArrayList<UMFriend>(friends));
	}

	/**
	 * Only logs the share and reports status 200 at once; nothing is posted to the platform,
	 * unlike the Umeng SDK.
	 */
	public void postShare(Context context, SHARE_MEDIA platform, String title, String content, String url,
			String image, SnsPostListener listener) {
		Log.v("UMSocialService", "share to " + platform + ": " + title + " " + content + " " + url + " " + image);
		listener.onComplete(platform, 200);
	}
}
