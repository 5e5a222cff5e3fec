/*
 * Same shape as Callback: one completion notice with no arguments.
 */
package com.elmetia.callback;

/**
 * Told when something a page started is over (a page it opened has closed).
 */
public interface OnCompleteListener {
	void onComplete();
}
