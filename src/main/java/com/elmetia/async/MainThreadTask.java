/*
 * Run with the message that carried it, on the main thread.
 */
package com.elmetia.async;

import android.os.Message;

/**
 * Work to run on the main thread.
 */
public interface MainThreadTask {
	void handleMessage(Message msg);
}
