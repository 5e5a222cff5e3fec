/*
 * This is the abstract contract every plugin implements. Each query takes a Context, and
 * availability checks can report their reason through KTPluginExecutor.Callback.
 */
package com.lanvotec.plugin;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base of all plugins: what every plugin tells about itself. KTSNS creates plugins by class name
 * (a public no-argument constructor) and calls onCreate once.
 */
public abstract class KTPlugin {

	/**
	 * This runs once, after the no-argument constructor, and integrationError later reports what
	 * it found.
	 */
	public abstract void onCreate(Context context);

	/**
	 * The plugin's id, e.g. "qq": the name accounts are kept under and callers pick a plugin by.
	 */
	public abstract String getName(Context context);

	public abstract String localizedName(Context context);

	public abstract String getCategory(Context context);

	public abstract String getVersion(Context context);

	public abstract int getPriority(Context context);

	/**
	 * The value is returned as Object, so callers cast it to the type they expect for that key.
	 */
	public abstract Object property(Context context, String key);

	/**
	 * The errors in how the plugin is set up in the app, as found by onCreate.
	 */
	public abstract ArrayList<KTPluginError> integrationError(Context context, HashMap<String, Object> params);

	/**
	 * Whether the plugin can be used now; with a callback, the reason it cannot is reported to it.
	 */
	public abstract boolean checkAvailability(Context context, HashMap params, KTPluginExecutor.Callback callback);
}
