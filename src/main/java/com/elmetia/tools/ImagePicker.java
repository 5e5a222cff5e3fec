/*
 * There are two ways to get an image. show stores the page and callback in static fields and
 * starts ACTION_GET_CONTENT from the fragment in android.R.id.content. When that fragment forwards
 * its result to onResult, the chosen content is copied into the app's files directory, decoded and
 * handed over. loadLatest instead queries the media store and calls back at once, on the caller's
 * thread.
 */
package com.elmetia.tools;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;

import com.elmetia.page.BasePage;
import com.lanvotec.config.ScreenConfig;
import com.lanvotec.util.bitmap.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks an image for a page: through the system's picker, or the newest image on the device. The
 * callback gets the image scaled to the screen and the path of a file holding it (its key; drafts
 * keep it); a cancelled pick gives a null bitmap.
 */
public class ImagePicker {
	public static final byte SOURCE_PICKER = 1;
	public static final byte SOURCE_LATEST = 2;
	/**
	 * onResult ignores results that carry any other request code.
	 */
	public static final int REQUEST_CODE = 0x1d5;

	public interface Callback {
		void onImagePicked(byte type, Bitmap bitmap, String recordPath);
	}

	/**
	 * Only one pick can be pending: a second show before the result arrives replaces both fields,
	 * and the first callback never runs.
	 */
	private static BasePage pendingPage;
	private static Callback pendingCallback;

	/**
	 * Opens the system's picker from the pane over the activity; the pane hands the result to
	 * onResult, and the page gets it if it is still open. The anchor and the two source flags of
	 * the callers' own picker are not needed by the system's.
	 */
	public static void show(Activity activity, View anchor, BasePage page, boolean gallery, boolean camera,
			Callback callback) {
		pendingPage = page;
		pendingCallback = callback;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		Fragment pane = activity.getFragmentManager().findFragmentById(android.R.id.content);
		pane.startActivityForResult(intent, REQUEST_CODE);
	}

	public static void onResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE || pendingCallback == null) {
			return;
		}
		BasePage page = pendingPage;
		Callback callback = pendingCallback;
		// The fields are cleared before the callback runs, so the callback may start another pick,
		// and a repeated result is ignored.
		pendingPage = null;
		pendingCallback = null;
		String path = null;
		// A cancelled pick, or a result without a URI, leaves path null, so the callback gets a
		// null bitmap and a null path; a failed copy does the same.
		if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			path = copy(BasePage.currentActivity(), data);
		}
		// A closed page gets no callback, but the copied file stays in the files directory.
		if (!page.isClosed()) {
			callback.onImagePicked(SOURCE_PICKER, decode(path), path);
		}
	}

	/**
	 * The newest image of the device's media store; a null bitmap when there is none.
	 */
	public static void loadLatest(Activity activity, boolean unused, Callback callback) {
		String path = null;
		// Rows are sorted by DATE_ADDED, newest first, so the first row is the newest image, and
		// column 0 is its DATA path.
		Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		callback.onImagePicked(SOURCE_LATEST, decode(path), path);
	}

	private static Bitmap decode(String path) {
		return path == null ? null : BitmapUtil.optimizeBitmap(path, ScreenConfig.width, ScreenConfig.height);
	}

	/**
	 * The picked image copied into a file of the app's; null if it cannot be read.
	 */
	private static String copy(Activity activity, Intent data) {
		// The file is named from the current time in milliseconds.
		File file = new File(activity.getFilesDir(), "picked_" + System.currentTimeMillis());
		try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return file.getPath();
		} catch (Exception e) {
			return null;
		}
	}
}
