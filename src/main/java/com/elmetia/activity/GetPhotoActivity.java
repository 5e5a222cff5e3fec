/*
 * Opens the system content picker for any image, then reads the chosen URI through the content
 * resolver and decodes it. It crops the bitmap if asked and hands bitmap and URI string to the
 * callback left in PhotoCallbackHolder, then finishes. The holder is read and cleared in one step,
 * so each stored callback hears at most one result.
 */
package com.elmetia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.lanvotec.util.KTLog;

import java.io.InputStream;

/**
 * Asks the system for an image, decodes it and hands it with its URI to PhotoCallbackHolder.callback
 * (once), then finishes; nothing picked gives a null bitmap. With the extra "need_crop" the image
 * is cut to its centre square.
 */
public class GetPhotoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs only on a first creation: a recreated activity (after rotation, say) still gets the
		// pending result, and starting the picker again would open a second one.
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bitmap bitmap = null;
		String path = null;
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			path = data.getData().toString();
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				KTLog.e("GetPhotoActivity", "cannot read " + path, e);
			}
			if (bitmap != null && getIntent().getBooleanExtra("need_crop", false)) {
				// The square's side is the shorter side. A 400x300 image gives side 300, left
				// offset (400-300)/2 = 50 and top offset 0.
				int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
				bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
						(bitmap.getHeight() - side) / 2, side, side);
			}
		}
		PhotoCallback callback = PhotoCallbackHolder.callback;
		PhotoCallbackHolder.callback = null;
		if (callback != null) {
			callback.onPhotoSelected(bitmap, path);
		}
		finish();
	}
}
