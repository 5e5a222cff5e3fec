/*
 * Front door to the SNS plugins: it builds the plugin list once from configuration, finds a plugin
 * by the name the plugin reports, and forwards each request to it. Name lookups are linear and the
 * first match wins. Requests that take a callback report an unknown name to that callback as a
 * failure and never reach a plugin, while plain queries return null. logoutAll asks each plugin to
 * clear its authorization and then empties the account file that KTSNSUtils writes, which has the
 * same name.
 */
package com.lanvotec.plugin.sns;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.lanvotec.config.ConfigReader;
import com.lanvotec.plugin.KTPlugin;
import com.lanvotec.plugin.KTPluginError;
import com.lanvotec.plugin.KTPluginExecutor;
import com.lanvotec.util.KTLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The SNS plugins and the accounts signed in through them.
 */
public class KTSNS {
	/**
	 * Same file name as KTSNSUtils.ACCOUNTS; logoutAll clears the accounts KTSNSUtils saved only
	 * because the two strings match.
	 */
	private static final String ACCOUNTS = "ktsns_accounts";

	/**
	 * Shared by every call: null until the first plugins() call, then kept for the life of the
	 * process, even if it is empty.
	 */
	private static ArrayList<KTPluginSnsBase> plugins;

	/**
	 * The plugins that the setting "sns_plugins" names (class names, separated by commas), created
	 * and started once.
	 */
	private static synchronized ArrayList<KTPluginSnsBase> plugins(Context context) {
		if (plugins == null) {
			plugins = new ArrayList<KTPluginSnsBase>();
			String setting = ConfigReader.getValue(context, "sns_plugins");
			for (String className : setting == null ? new String[0] : setting.split(",")) {
				try {
					// A class that cannot be found, has no public no-argument constructor, is not
					// a KTPluginSnsBase or fails in onCreate is logged and skipped. The others
					// still load, and a skipped class is never retried, because the list stays
					// cached.
					KTPluginSnsBase plugin = (KTPluginSnsBase) Class.forName(className.trim()).newInstance();
					plugin.onCreate(context.getApplicationContext());
					plugins.add(plugin);
				} catch (Exception e) {
					KTLog.e("KTSNS", "cannot create plugin " + className, e);
				}
			}
		}
		return plugins;
	}

	private static KTPluginSnsBase plugin(Context context, String name) {
		for (KTPluginSnsBase plugin : plugins(context)) {
			// Compares against the name the plugin reports; a null name argument never matches.
			if (plugin.getName(context).equals(name)) {
				return plugin;
			}
		}
		return null;
	}

	/**
	 * Reports code 11001 (the SNS is not supported) for a name that no plugin has.
	 */
	private static KTPluginSnsBase plugin(Context context, String name, KTPluginExecutor.Callback callback) {
		KTPluginSnsBase plugin = plugin(context, name);
		if (plugin == null) {
			KTPluginExecutor.dispatchExecutionFailure(callback,
					new KTPluginError(11001, "No SNS plugin named " + name, null, null, context));
		}
		return plugin;
	}

	/**
	 * The plugins of the region that have a method named by the action, e.g. "authorize".
	 */
	public static ArrayList<KTPlugin> pluginsWithActionSupported(Context context, String action, String region) {
		ArrayList<KTPlugin> result = new ArrayList<KTPlugin>();
		for (KTPluginSnsBase plugin : plugins(context)) {
			// region is the receiver of equals, so it must not be null.
			if (region.equals(plugin.region(context, null, null))) {
				// getMethods lists public methods, including inherited ones. The match is
				// therefore by name alone, and any action declared in KTPluginSnsBase matches
				// every plugin of the region.
				for (Method method : plugin.getClass().getMethods()) {
					if (method.getName().equals(action)) {
						result.add(plugin);
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * As above; with available true, only the plugins that can be used now.
	 */
	public static ArrayList<KTPlugin> pluginsWithActionSupported(Activity activity, String action, String region,
			boolean available) {
		ArrayList<KTPlugin> result = pluginsWithActionSupported(activity, action, region);
		if (available) {
			// Walks backwards so that removing an entry does not shift the entries still to be
			// checked.
			for (int i = result.size() - 1; i >= 0; i--) {
				if (!result.get(i).checkAvailability(activity, null, null)) {
					result.remove(i);
				}
			}
		}
		return result;
	}

	public static KTSNSAccount account(Context context, String name) {
		KTPluginSnsBase plugin = plugin(context, name);
		// There is no callback here, so an unknown name just yields null.
		return plugin == null ? null : plugin.account(context, null, null);
	}

	/**
	 * Signs in through the plugin; the callback gets the KTSNSAccount.
	 */
	public static void authorize(Context context, String name, KTPluginExecutor.Callback callback) {
		KTPluginSnsBase plugin = plugin(context, name, callback);
		if (plugin != null) {
			plugin.authorize(context, null, callback);
		}
	}

	/**
	 * The callback gets an ArrayList of KTSNSUser.
	 */
	public static void requestFriends(Activity activity, String name, KTPluginExecutor.Callback callback) {
		KTPluginSnsBase plugin = plugin(activity, name, callback);
		if (plugin != null) {
			plugin.requestFriends(activity, null, callback);
		}
	}

	public static Drawable localizedIcon(Context context, String name, String size, String target) {
		KTPluginSnsBase plugin = plugin(context, name);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("size", size);
		params.put("target", target);
		return plugin == null ? null : plugin.localizedIcon(context, params, null);
	}

	public static String localizedName(Context context, String name, HashMap params) {
		KTPluginSnsBase plugin = plugin(context, name);
		return plugin == null ? null : plugin.localizedName(context, params, null);
	}

	/**
	 * Ends every SNS session: the stored accounts are dropped.
	 */
	public static void logoutAll(Context context) {
		for (KTPluginSnsBase plugin : plugins(context)) {
			plugin.clearAuthorization(context, null, null);
		}
		// Runs after the plugins have been cleared and empties the whole file, so accounts saved
		// under names that no loaded plugin has are dropped too. commit writes before returning.
		context.getSharedPreferences(ACCOUNTS, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
