/*
 * Hands a plugin's outcome to its Callback by posting a runnable to the main looper, so the
 * callback always runs on the main thread and never synchronously inside the dispatch call, even
 * when that call is already on the main thread.
 */
package com.lanvotec.plugin;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands a plugin's result to its caller on the main thread.
 */
public class KTPluginExecutor {

	public interface Callback {
		void onExecutionSuccess(Object result);

		void onExecutionFailure(KTPluginError error);
	}

	public static void dispatchExecutionSuccess(final Callback callback, final Object result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onExecutionSuccess(result);
			}
		});
	}

	public static void dispatchExecutionFailure(final Callback callback, final KTPluginError error) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onExecutionFailure(error);
			}
		});
	}
}
