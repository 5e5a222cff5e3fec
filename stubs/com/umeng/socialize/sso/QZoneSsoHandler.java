package com.umeng.socialize.sso;

import android.app.Activity;

/**
 * Stand-in for the Umeng social SDK's QQ sign-on handler (the SDK and the QQ app are not available
 * here): the stand-in plays the QQ client, so it counts as installed.
 */
public class QZoneSsoHandler {

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
	}

	/**
	 * Always true, unlike the SDK, which checks that QQ is installed.
	 */
	public boolean isClientInstalled() {
		return true;
	}
}
