/*
 * One Handler on the main looper carries each task as the obj of a what-0 message. Its callback
 * casts obj back and runs the task with that message, returning true so the message needs no
 * further handling.
 */
package com.elmetia.async;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs tasks posted from any thread on the main thread, in the order posted.
 */
public class MainThreadPoster {
	private static final MainThreadPoster instance = new MainThreadPoster();
	private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			((MainThreadTask) msg.obj).handleMessage(msg);
			return true;
		}
	});

	public static MainThreadPoster getInstance() {
		return instance;
	}

	public void post(MainThreadTask task) {
		handler.sendMessage(handler.obtainMessage(0, task));
	}
}
