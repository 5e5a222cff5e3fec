package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.UMFriend;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Umeng social SDK's listeners (the SDK is not available here). A status of 200
 * means success.
 */
public class SocializeListeners {

	public interface UMAuthListener {
		/**
		 * @param value "uid" and "access_token"; an empty uid means the authorization failed
		 */
		void onComplete(Bundle value, SHARE_MEDIA platform);
	}

	public interface UMDataListener {
		void onComplete(int status, Map<String, Object> info);
	}

	public interface FetchFriendsListener {
		void onComplete(int status, List<UMFriend> friends);
	}

	public interface SnsPostListener {
		void onComplete(SHARE_MEDIA platform, int status);
	}
}
