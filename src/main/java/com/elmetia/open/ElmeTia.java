/*
 * A static entry point: startWithAppKey keeps the activity, sets up AppContext, the app key and
 * the screen sizes, then asks for the base info. show opens the pane over the kept activity, so
 * startWithAppKey must come first.
 */
package com.elmetia.open;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.elmetia.core.ActivityContextHolder;
import com.elmetia.core.AppConfig;
import com.elmetia.core.AppContext;
import com.elmetia.core.CoreController;
import com.lanvotec.config.ScreenConfig;

/**
 * The SDK's entry: the game starts it with its keys and forwards its pause and resume.
 */
public class ElmeTia {
	private static final String TAG = "ElmeTia";
	private static Activity activity;

	public static void startWithAppKey(Activity activity, String appKey, String appSecret) {
		ElmeTia.activity = activity;
		AppContext.init(activity, appKey, appSecret);
		AppConfig.appKey = appKey;
		ScreenConfig.init(activity);
		Log.i(TAG, "started, max image " + ScreenConfig.width + "x" + ScreenConfig.height);
		CoreController.requestBaseInfo(activity, null);
	}

	/**
	 * Opens the community pane over the activity the SDK was started with.
	 */
	public static void show() {
		ActivityContextHolder.show(activity);
	}

	/**
	 * onPause and onResume only log; they change no state.
	 */
	public static void onPause(Context context) {
		Log.v(TAG, "onPause");
	}

	public static void onResume(Context context) {
		Log.v(TAG, "onResume");
	}
}
