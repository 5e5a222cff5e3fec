/*
 * QQ sharing plugin that checks the network, the QQ client and the app's integration, then hands
 * each auth, share, user-info or friends request to KTPluginUmengQQActivity through an Intent
 * whose "action" extra names the request. Each launch first stores the caller's callback in the
 * static sSSOCallback, and the next request replaces it. onCreate must run first: it loads the
 * plugin's resource ids and caches the integration errors that integrationError later returns.
 * Property values are built lazily and kept per instance.
 */
package com.lanvotec.plugin.sns.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvotec.plugin.KTPluginError;
import com.lanvotec.plugin.KTPluginExecutor;
import com.lanvotec.plugin.KTPluginExecutor.Callback;
import com.lanvotec.plugin.sns.KTPluginSnsBase;
import com.lanvotec.plugin.sns.KTSNSAccount;
import com.lanvotec.plugin.sns.KTSNSUtils;
import com.lanvotec.plugin.sns.qq.resources.QQResourceIds;
import com.lanvotec.util.KTLog;
import com.lanvotec.util.SysUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.utils.OauthHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KTPluginUmengQQ extends KTPluginSnsBase {
	public static final String		DESCRIPTOR				= "com.umeng.share";

	/**
	 * Meta-data keys that must hold non-empty values, or checkIntegration reports them by name.
	 */
	private static final String[]	appIdKeys				= { "QQ_APPID" };
	/**
	 * Activity classes that must be declared for the app; any missing ones are listed in the
	 * error's failure text.
	 */
	private static final String[]	requiredActivities		= { "com.lanvotec.plugin.sns.qq.KTPluginUmengQQActivity",
																"com.tencent.tauth.AuthActivity" };
	/**
	 * Permissions handed to SysUtils.checkPermissions; any it reports back become one integration
	 * error.
	 */
	private static final String[]	requiredPermissions		= { "android.permission.ACCESS_NETWORK_STATE",
																"android.permission.ACCESS_WIFI_STATE",
																"android.permission.READ_PHONE_STATE",
																"android.permission.WRITE_EXTERNAL_STORAGE",
																"android.permission.INTERNET",
																"android.permission.ACCESS_FINE_LOCATION",
																"android.permission.ACCESS_COARSE_LOCATION" };
	/**
	 * Set by every start method just before its activity launches, so only the latest request's
	 * callback is held.
	 */
	public static Callback			sSSOCallback			= null;								// SSO
																																// callback

	private ArrayList<KTPluginError>	integrationErrors;

	/**
	 * Get plugin name
	 * 
	 * @param context
	 * @return name
	 */
	static String getAppName(Context context) {
		// Relies on the string id set by QQResourceIds.loadResourceIds in onCreate.
		return context.getString(QQResourceIds.StringIds.name);
	}

	/**
	 * Stores the callback before startActivity, so it is already in place when the activity
	 * starts.
	 */
	private void startAuth(Context context, KTPluginExecutor.Callback callback) {
		Intent intent = new Intent();
		intent.putExtra("action", "action.auth");
		intent.setClass(context, KTPluginUmengQQActivity.class);
		sSSOCallback = callback;
		context.startActivity(intent);
	}

	/**
	 * Copies title, content, url and image into a Bundle; each value is cast to String, so a
	 * non-String entry throws ClassCastException, while an absent key gives a null extra.
	 */
	private void startShare(Context context, HashMap param, Callback callback) {
		Intent intent = new Intent();
		intent.putExtra("action", "action.share");
		Bundle b = new Bundle();
		b.putString("title", (String) param.get("title"));
		b.putString("content", (String) param.get("content"));
		b.putString("url", (String) param.get("url"));
		b.putString("image", (String) param.get("image"));
		intent.putExtras(b);
		intent.setClass(context, KTPluginUmengQQActivity.class);
		sSSOCallback = callback;
		context.startActivity(intent);
	}

	/**
	 * Same launch pattern as startAuth, with action "action.getinfo".
	 */
	private void startGetInfo(Context context, KTPluginExecutor.Callback callback) {
		Intent intent = new Intent();
		intent.putExtra("action", "action.getinfo");
		intent.setClass(context, KTPluginUmengQQActivity.class);
		sSSOCallback = callback;
		context.startActivity(intent);
	}

	/**
	 * Same launch pattern as startAuth, with action "action.getfriends".
	 */
	private void startGetFriends(Context context, KTPluginExecutor.Callback callback) {
		Intent intent = new Intent();
		intent.putExtra("action", "action.getfriends");
		intent.setClass(context, KTPluginUmengQQActivity.class);
		sSSOCallback = callback;
		context.startActivity(intent);
	}

	/**
	 * Runs three checks in order: app id meta-data, declared activities, granted permissions. Each
	 * failing check adds one KTPluginError with code 11002 whose failure text is the resource
	 * string followed by the offending names, one per line. With a callback the first failure is
	 * reported and later checks are skipped; with null, as from onCreate, all checks run. Example:
	 * an empty QQ_APPID gives failure text ending in "QQ_APPID\n".
	 */
	private ArrayList<KTPluginError> checkIntegration(Context context, Callback callback) {
		ArrayList<KTPluginError> errors = new ArrayList<KTPluginError>();
		// Check app id
		String temp = "";
		KTPluginError error = null;
		for (String key : appIdKeys) {
			if (TextUtils.isEmpty(SysUtils.getMetaData(context, key))) {
				temp += key + "\n";
			}
		}
		if (!TextUtils.isEmpty(temp)) {
			String description = context.getString(QQResourceIds.StringIds.missingMetaDataDescription);
			String failure = context.getString(QQResourceIds.StringIds.missingMetaDataFailure);
			String recovery = context.getString(QQResourceIds.StringIds.missingMetaDataRecovery);
			error = new KTPluginError(11002,
					description, failure + temp, recovery, context);
			errors.add(error);
			if (callback != null) {
				callback.onExecutionFailure(error);
				return errors;
			}
		}
		// Check activities
		temp = "";
		for (String activity : requiredActivities) {
			if (!SysUtils.checkActivity(context, activity)) {
				temp += activity + "\n";
			}
		}
		if (!TextUtils.isEmpty(temp)) {
			String description = context.getString(QQResourceIds.StringIds.missingActivityDescription);
			String failure = context.getString(QQResourceIds.StringIds.missingActivityFailure);
			String recovery = context.getString(QQResourceIds.StringIds.missingActivityRecovery);
			error = new KTPluginError(11002,
					description, failure + temp, recovery, context);
			errors.add(error);
			if (callback != null) {
				callback.onExecutionFailure(error);
				return errors;
			}
		}
		// Check permissions
		List<String> notAuthed = SysUtils.checkPermissions(context, requiredPermissions);
		// A null list from checkPermissions counts as all granted.
		if (notAuthed != null && !notAuthed.isEmpty()) {
			String description = context.getString(QQResourceIds.StringIds.missingPermissionDescription);
			String failure = context.getString(QQResourceIds.StringIds.missingPermissionFailure);
			String recovery = context.getString(QQResourceIds.StringIds.missingPermissionRecovery);
			for (String s : notAuthed)
				failure += s + "\n";
			error = new KTPluginError(11002,
					description, failure, recovery, context);
			errors.add(error);
			if (callback != null) {
				callback.onExecutionFailure(error);
			}
		}
		return errors;
	}

	@Override
	public KTSNSAccount account(Context context, HashMap params, Callback callback) {
		// Loads the saved account under the plugin name; params and callback play no part.
		return KTSNSUtils.loadAccount(context, getName(context));
	}

	@Override
	public boolean authorize(Context context, HashMap params, Callback callback) {
		// checkAvailability reports its own failures through the callback, so this only returns
		// false.
		if (!checkAvailability(context, null, callback))
			return false;
		startAuth(context, callback);
		return true;
	}

	@Override
	public boolean checkAvailability(Context context, HashMap params, Callback callback) {
		// The network and client checks only fail, and report, when callback is non-null; with a
		// null callback both are passed over and only the integration result decides.
		if (context == null)
			return false;
		// Check for internet connection
		if (!SysUtils.isNetworkAvailable(context) && callback != null) {
			String description = context.getString(QQResourceIds.StringIds.networkUnavailableDescription);
			String failure = context.getString(QQResourceIds.StringIds.networkUnavailableFailure);
			String recovery = context.getString(QQResourceIds.StringIds.networkUnavailableRecovery);
			KTPluginError error = new KTPluginError(
					11009, description, failure,
					recovery, context);
			KTPluginExecutor.dispatchExecutionFailure(callback, error);
			return false;
		}

		// Check that the QQ client is installed
		String clientId = SysUtils.getMetaData(context, "QQ_APPID");
		String clientSecret = SysUtils.getMetaData(context, "QQ_APPKEY");
		// The context is cast to Activity, so any other Context type throws ClassCastException
		// here.
		QZoneSsoHandler sso = new QZoneSsoHandler((Activity) context, clientId,
				clientSecret);
		if (!sso.isClientInstalled() && callback != null) {
			String description = context.getString(QQResourceIds.StringIds.clientNotInstalledDescription);
			String failure = context.getString(QQResourceIds.StringIds.clientNotInstalledFailure);
			String recovery = context.getString(QQResourceIds.StringIds.clientNotInstalledRecovery);
			KTPluginError error = new KTPluginError(
					11001, description, failure,
					recovery, context);
			KTPluginExecutor.dispatchExecutionFailure(callback, error);
			return false;
		}

		// check integration
		ArrayList<KTPluginError> errors = checkIntegration(context, callback);
		// True only if integration found nothing; with a callback, the first error has already
		// been reported.
		return errors.isEmpty();
	}

	@Override
	public void clearAuthorization(Context context, HashMap params, Callback callback) {
		// Clears both the plugin's saved account and the stored QZone OAuth data, then reports
		// success with a null result.
		KTSNSUtils.clearAuthorization(context, getName(context));
		SHARE_MEDIA qq = SHARE_MEDIA.QZONE;
		OauthHelper.remove(context, qq);
		if (callback != null) {
			KTPluginExecutor.dispatchExecutionSuccess(callback, null);
		}
	}

	@Override
	public String getCategory(Context context) {
		return context.getString(QQResourceIds.StringIds.category);
	}

	@Override
	public String getName(Context context) {
		return getAppName(context);
	}

	@Override
	public int getPriority(Context context) {
		return context.getResources().getInteger(QQResourceIds.IntegerIds.priority);
	}

	@Override
	public String getVersion(Context context) {
		return context.getString(QQResourceIds.StringIds.version);
	}

	@Override
	public ArrayList<KTPluginError> integrationError(Context context, HashMap<String, Object> params) {
		// Returns the list cached by onCreate; it is null before onCreate and is not refreshed
		// afterwards.
		return integrationErrors;
	}

	@Override
	public Drawable localizedIcon(Context context,
			HashMap params,
			Callback callback) {
		if (context == null)
			return null;
		// With null params the icon is always returned; otherwise only for size "medium" (any
		// case) and a target that is empty or equals the plugin name, so size "small" gives null.
		if (params == null) {
			return context.getResources().getDrawable(QQResourceIds.DrawableIds.icon);
		}

		String size = (String) params.get("size");
		String target = (String) params.get("target");
		boolean available = TextUtils.isEmpty(target) || target.equals(getName(context));
		if (available)
			if ("medium".equalsIgnoreCase(size))
				return context.getResources().getDrawable(
						QQResourceIds.DrawableIds.icon);
		return null;
	}

	@Override
	public String localizedName(Context context) {
		return localizedName(context, null, null);
	}

	@Override
	public String localizedName(Context context, HashMap params, Callback callback) {
		return context.getString(QQResourceIds.StringIds.localizedName);
	}

	@Override
	public void onCreate(Context context) {
		QQResourceIds.loadResourceIds(context);

		// Uses a null callback so every integration check runs and all errors are collected.
		integrationErrors = checkIntegration(context, null);
	}

	@Override
	public boolean postStatus(Context context, HashMap data, Callback callback) {
		// Share data goes to startShare only after availability passes; a failure returns false
		// with nothing launched.
		if (!checkAvailability(context, null, callback))
			return false;
		KTLog.d("KTPluginUmengQQ", "KTPluginShareSdk.postStatus");
		startShare(context, data, callback);
		return true;
	}

	private HashMap<String, Object>	properties;

	@Override
	public Object property(Context context, String key) {
		// Built on the first call and reused afterwards; an unknown key gives null. Its "region"
		// entry is fixed, while region() reads a string resource instead.
		if (properties == null) {
			properties = new HashMap<String, Object>();
			properties.put("region", "China");
			properties.put("image.type", context.getString(QQResourceIds.StringIds.imageType));
			properties.put("image.path.type",
					context.getString(QQResourceIds.StringIds.imagePathType));
		}
		return properties.get(key);
	}

	@Override
	public String region(Context context, HashMap params, Callback callback) {
		return context.getString(QQResourceIds.StringIds.region);
	}

	@Override
	public void requestFriends(Context context, HashMap params, Callback callback) {
		// Unlike authorize and postStatus, no availability check runs before launching.
		startGetFriends(context, callback);
	}

	
	@Override
	public void requestUserInfo(Context context, HashMap params, Callback callback) {
		KTLog.d("KTPluginUmengQQ", "requestUserInfo");
		// Launches directly, with no availability check.
		startGetInfo(context, callback);
	}

	@Override
	public String[] shareableTargets(Context context,
			HashMap param,
			Callback callback) {
		// Returns null for a null context, otherwise the shareable-targets string array resource.
		String[] result = null;
		if (context != null) {
			result = context.getResources().getStringArray(
					QQResourceIds.ArrayIds.shareableTargets);
		}
		return result;
	}
}
