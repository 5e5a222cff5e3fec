/*
 * Stateless bitmap helpers. optimizeBitmap first reads only the image bounds, then picks a
 * power-of-two sample size with sampleSize, and then decodes once at that size; generateKey and
 * bitmapToJpeg stand alone.
 */
package com.lanvotec.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Bitmap helpers: cache keys, and decoding scaled down to a maximum size.
 */
public class BitmapUtil {

	/**
	 * The MD5 of the URL in hex, usable as a file name.
	 */
	public static String generateKey(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			// If MD5 or UTF-8 is unavailable, the URL's hashCode is used instead; it is shorter
			// and may be negative.
			return String.valueOf(url.hashCode());
		}
	}

	/**
	 * Decodes the file, sampled down by powers of two until it fits maxWidth x maxHeight.
	 */
	public static Bitmap optimizeBitmap(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// allocated.
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options, maxWidth, maxHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap optimizeBitmap(byte[] data, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = sampleSize(options, maxWidth, maxHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	public static byte[] bitmapToJpeg(Bitmap bitmap, int quality) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		return out.toByteArray();
	}

	public static byte[] bitmapToJpeg(Bitmap bitmap) {
		// Quality 90 on JPEG's 0 to 100 scale.
		return bitmapToJpeg(bitmap, 90);
	}

	private static int sampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
		int sample = 1;
		// A zero or negative limit turns scaling off. Example: a 4000x3000 image with limits of
		// 1000x1000 tries 2, which gives 2000 wide and is too large, then 4, which gives 1000x750
		// and fits, so 4 is returned.
		while (maxWidth > 0 && maxHeight > 0
				&& (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight)) {
			sample *= 2;
		}
		return sample;
	}
}
