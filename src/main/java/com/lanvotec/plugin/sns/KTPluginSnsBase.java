/*
 * Abstract contract that KTSNS drives: each SNS plugin answers questions about itself and starts
 * account actions, and every method takes a context, a parameter map and a callback. KTSNS passes
 * a null callback to account, region, localizedIcon, localizedName and clearAuthorization, and
 * null params to most methods, so implementations must accept both being null.
 */
package com.lanvotec.plugin.sns;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.lanvotec.plugin.KTPlugin;
import com.lanvotec.plugin.KTPluginExecutor.Callback;

import java.util.HashMap;

/**
 * The contract of an SNS plugin. Each method that takes a callback reports its result to it
 * (KTSNSAccount for authorize, KTSNSUser for requestUserInfo, an ArrayList of KTSNSUser for
 * requestFriends) or a KTPluginError.
 */
public abstract class KTPluginSnsBase extends KTPlugin {

	/**
	 * The account kept from the last authorization, or null.
	 */
	public abstract KTSNSAccount account(Context context, HashMap params, Callback callback);

	public abstract boolean authorize(Context context, HashMap params, Callback callback);

	public abstract void clearAuthorization(Context context, HashMap params, Callback callback);

	/**
	 * KTSNS always passes a map here, holding the keys "size" and "target"; either value may be
	 * null.
	 */
	public abstract Drawable localizedIcon(Context context, HashMap params, Callback callback);

	public abstract String localizedName(Context context, HashMap params, Callback callback);

	public abstract boolean postStatus(Context context, HashMap data, Callback callback);

	/**
	 * The region the SNS serves, "China" or "International".
	 */
	public abstract String region(Context context, HashMap params, Callback callback);

	public abstract void requestFriends(Context context, HashMap params, Callback callback);

	public abstract void requestUserInfo(Context context, HashMap params, Callback callback);

	public abstract String[] shareableTargets(Context context, HashMap param, Callback callback);
}
