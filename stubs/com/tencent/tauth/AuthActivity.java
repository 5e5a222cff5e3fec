package com.tencent.tauth;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Tencent's sign-in callback activity (Tencent's SDK and the QQ app are not available
 * here): it takes the callback intent and finishes.
 */
public class AuthActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("AuthActivity", "callback " + getIntent());
		finish();
	}
}
