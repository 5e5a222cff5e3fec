/*
 * A single completion hook; no result or error is passed.
 */
package com.elmetia.callback;

/**
 * Told when a page it was given to has finished.
 */
public interface Callback {
	void onComplete();
}
