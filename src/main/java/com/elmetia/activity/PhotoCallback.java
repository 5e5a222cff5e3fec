/*
 * Receives GetPhotoActivity's decoded bitmap and the content URI string it came from.
 */
package com.elmetia.activity;

import android.graphics.Bitmap;

/**
 * Gets the image that GetPhotoActivity picked: a null bitmap when none was picked.
 */
public interface PhotoCallback {
	void onPhotoSelected(Bitmap bitmap, String path);
}
