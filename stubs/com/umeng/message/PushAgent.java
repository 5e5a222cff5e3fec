package com.umeng.message;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's push agent (the push service is not available here): it keeps whether the
 * app started and enabled push.
 */
public class PushAgent {
	private static PushAgent instance;
	private final Context context;
	boolean started;
	boolean enabled;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new PushAgent(context);
		}
		return instance;
	}

	public void onAppStart() {
		started = true;
	}

	public void enable() {
		enabled = true;
		// Registers at once and locally; Umeng's agent gets its token from the push service in the
		// background.
		UmengRegistrar.register(context);
		Log.i("PushAgent", "push enabled");
	}

	public boolean isEnabled() {
		return enabled;
	}
}
