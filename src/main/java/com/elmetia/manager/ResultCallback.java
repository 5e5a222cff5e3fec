/*
 * One callback: the cancel flag, error code and result arrive together in a single call.
 */
package com.elmetia.manager;

/**
 * Told by a page how the work it was opened for ended.
 */
public interface ResultCallback {
	void onResult(boolean cancel, int errorCode, Object result);
}
