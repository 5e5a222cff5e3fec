package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Umeng's WeChat callback activity (WeChat is not available here): it takes the
 * callback intent and finishes, as the real one does once it has handed the result on.
 */
public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("WXCallbackActivity", "callback " + getIntent());
		// Hands no result on to a sign-in or share listener before finishing.
		finish();
	}
}
