/*
 * Two-way outcome of an image load: a bitmap or a failure.
 */
package com.lanvotec.util.bitmap;

import android.graphics.Bitmap;

/**
 * The result of an image load, delivered on the main thread.
 */
public interface BitmapCallback {
	void onLoaded(Bitmap bmp);

	void onLoadFailed();
}
