/*
 * These are stateless helpers that read app singletons and preferences. inviteInfo is the only
 * state held here, and it lives in memory only, so it is "" again after the process restarts.
 */
package com.elmetia.tools;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;

import com.elmetia.core.AppConfig;
import com.elmetia.core.AppContext;
import com.elmetia.entity.LoginRequest;
import com.elmetia.entity.UserModel;
import com.elmetia.manager.ConfigManager;
import com.elmetia.manager.UserManager;
import com.lanvotec.util.PreferenceUtil;

import java.util.LinkedHashMap;

/**
 * Small helpers for pages and requests.
 */
public class Tools {
	private static String inviteInfo = "";

	/**
	 * Puts the field only when it has a value, so a null sends nothing.
	 */
	public static void put(LinkedHashMap<String, Object> params, String key, Object value) {
		// A null value leaves any earlier value under the key in place, and LinkedHashMap keeps
		// the order in which fields were first put.
		if (value != null) {
			params.put(key, value);
		}
	}

	/**
	 * The number of characters (code points: one for a character outside the BMP too).
	 */
	public static int getTextLength(String text) {
		// "a😀" has a length of 3 in UTF-16 chars, but this returns 2.
		return text.codePointCount(0, text.length());
	}

	/**
	 * The SNS plugin of the last login, or null when the last login was by account.
	 */
	public static String getLastPlatform() {
		LoginRequest record = AppConfig.getInstance().getLastLoginRequest();
		// Only way 1 yields snsType; a missing record or any other way gives null.
		return record == null || record.way != 1 ? null : record.snsType;
	}

	/**
	 * The SNS that the signed-in user's account is linked to, or null.
	 */
	public static String getSnsAccount() {
		UserModel user = UserManager.getInstance().getUser();
		// This is the first of getSnsKeys, guarded by checking whether snsList is empty.
		return user == null || user.snsList.isEmpty() ? null : user.getSnsKeys().get(0);
	}

	/**
	 * An account on the device (its name is often an e-mail address), or null.
	 */
	public static Account getDeviceAccount() {
		Account[] accounts = AccountManager.get(AppContext.getContext()).getAccounts();
		// This is the first account in the order AccountManager returns them.
		return accounts.length > 0 ? accounts[0] : null;
	}

	/**
	 * The ids of the last SNS invitation sent (AppConfig.submit), "" before any.
	 */
	public static String getInviteInfo() {
		return inviteInfo;
	}

	public static void setInviteInfo(String ids) {
		inviteInfo = ids;
	}

	/**
	 * The friend-request count the signed-in user last saw, kept per user (0 before any).
	 */
	public static int getRecordedMessageCount(Activity activity) {
		// The key ends with the user id, so each user on the device has a separate count. The
		// count is stored as a decimal string and parsed here.
		return Integer.parseInt(PreferenceUtil.getString(activity, "rms_community_datacache_type",
				"rms_community_datacache_name_seen_request_count" + UserManager.getInstance().getUser().userId, "0"));
	}

	public static void recordMessageCount(Activity activity, int count) {
		PreferenceUtil.putString(activity, "rms_community_datacache_type",
				"rms_community_datacache_name_seen_request_count" + UserManager.getInstance().getUser().userId, "" + count);
	}

	/**
	 * The number of friend requests the badge shows (kept in the SDK's preferences as
	 * "badge_count"); the unread-requests state follows it.
	 */
	public static void setBadgeCount(Context context, int count) {
		// commit writes the count synchronously. Then a count of 3 sets hasUnreadRequests true and
		// 0 sets it false, and the whole unread state is saved through ConfigManager.
		PreferenceUtil.getEditor(context).putInt("badge_count", count).commit();
		AppConfig.getInstance().getUnreadState().setHasUnreadRequests(count > 0);
		ConfigManager.getInstance().saveUnreadState(AppConfig.getInstance().getUnreadState());
	}
}
