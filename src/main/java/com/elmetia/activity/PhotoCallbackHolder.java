/*
 * A single static slot that GetPhotoActivity empties when it delivers a result.
 */
package com.elmetia.activity;

/**
 * Where a page leaves the callback for the next GetPhotoActivity (an activity gets no objects).
 */
public class PhotoCallbackHolder {
	public static PhotoCallback callback;
}
