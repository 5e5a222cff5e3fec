/*
 * One method, called with the finished request's Response, whether it succeeded or failed.
 */
package com.elmetia.net;

/**
 * Gets a request's Response on the main thread.
 */
public interface ResponseCallback {
	void onResponse(Response response);
}
