/*
 * Keeps a disk cache of bitmaps on external storage, one PNG file per URL, stored under the root's
 * image_cache folder and named by BitmapUtil.generateKey plus ".cache". A static in-memory list of
 * those keys serves as the index. setCacheRootDir rebuilds it from the folder, saving adds to it,
 * and loading or path lookup drops keys whose file has vanished. Index access is guarded by the
 * ImageCache.class lock, through synchronized static methods or explicit blocks. When a save finds
 * the index at maxCacheSize, it first deletes the oldest files.
 */
package com.lanvotec.cache;

import android.graphics.Bitmap;
import android.os.Environment;

import com.lanvotec.util.KTLog;
import com.lanvotec.util.bitmap.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ImageCache {

	/**
	 * Keys are file names without the ".cache" suffix. They stay in insertion order until
	 * trimCache sorts them by modification time.
	 */
	private static ArrayList<String> cachedKeys;
	private static String cacheRootDir;
	private static String cacheSubDir;

	/**
	 * 最大缓存记录数
	 */
	private static int maxCacheSize = 2000;

	static {
		// Normalised to "/elmetia/images/", so files live under "/elmetia/images/image_cache/" on
		// external storage.
		setCacheRootDir("elmetia/images");
	}

	/**
	 * Returns null when no root is set, storage is unmounted, the file is missing or decoding
	 * throws. Otherwise it returns the decoded bitmap, bounded by maxWidth and maxHeight.
	 */
	public static final Bitmap loadCachedImage(String urlKey, int maxWidth, int maxHeight) {
		KTLog.v("KTImageCache", "loadCachedImage,url->" + urlKey + ",maxW->" + maxWidth + ",maxH->" + maxHeight);

		if (cacheRootDir != null) {
			String fileName = BitmapUtil.generateKey(urlKey);
			KTLog.v("KTImageCache", "loadCachedImage,fileName->" + fileName);
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				try {
					File f = new File(buildFilePath(fileName));
					// Keys whose file has vanished are dropped from the index.
					// The index is shared with the other loading and saving threads; the file is
					// decoded outside its lock.
					if (f.exists() == false) {
						synchronized (ImageCache.class) {
							cachedKeys.remove(fileName);
						}
					}
					else {
						synchronized (ImageCache.class) {
							if (!cachedKeys.contains(fileName)) {
								cachedKeys.add(fileName);
							}
						}
						return BitmapUtil.optimizeBitmap(f.toString(), maxWidth, maxHeight);
					}
				}
				catch (Exception e) {

				}
			}
		}
		return null;
	}

	/**
	 * If storage is unmounted, the index stays empty. A newly created folder also gets an empty
	 * .nomedia file.
	 */
	private static final void loadCachedKeys() {
		if (cacheRootDir != null) {
			cachedKeys = new ArrayList<String>();

			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				String sdDir = Environment.getExternalStorageDirectory() + cacheSubDir;
				File f = new File(sdDir);
				if (f.exists() == false) {
					if (f.mkdirs()) {
						try {
							FileOutputStream nomediaFile = new FileOutputStream(new File(f, ".nomedia"));
							nomediaFile.close();
						}
						catch (Exception e) {
						}
					}
				}
				else {
					File[] files = f.listFiles();
					for (File file : files) {
						String name = file.getName();
						if (name.endsWith(".cache")) {
							// For example, "abc.cache" yields the key "abc"; files without that
							// suffix are ignored.
							cachedKeys.add(name.substring(0, name.length() - ".cache".length()));
						}
					}
				}
			}
		}
	}

	/**
	 * Adds a leading and trailing slash where missing, so "/x" becomes "/x/", then rebuilds the
	 * index for the new folder.
	 */
	public static final void setCacheRootDir(String path) {
		if (path.startsWith("/") == false) {
			path = "/" + path;
		}
		if (path.endsWith("/") == false) {
			path = path + "/";
		}
		cacheRootDir = path;
		cacheSubDir = cacheRootDir + "image_cache/";
		loadCachedKeys();
	}

	/**
	 * In async mode each call starts its own thread, but saveBitmap is synchronized, so the writes
	 * still run one at a time.
	 */
	public static final void cacheImage(final String url, final Bitmap bitmap, boolean asyncMode) {
		if (asyncMode) {
			new Thread() {

				@Override
				public void run() {
					saveBitmap(url, bitmap);
				}

			}.start();
		}
		else {
			saveBitmap(url, bitmap);
		}

	}

	/**
	 * Returns "" unless the key is indexed, storage is mounted and the file exists.
	 */
	public static final synchronized String getCachedFilePath(final String urlKey) {
		String fileName = BitmapUtil.generateKey(urlKey);
		if (cacheRootDir != null && cachedKeys != null && cachedKeys.contains(fileName)) {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				String path = "";
				try {
					File f = new File(Environment.getExternalStorageDirectory() + cacheSubDir + "/" + fileName + ".cache");
					if (f.exists() == false) {
						cachedKeys.remove(fileName);
					}
					else {
						path = f.toString();
					}
				}
				catch (Exception e) {

				}

				return path;
			}
		}

		return "";
	}

	/**
	 * 保障缓存数量不超过指定的最大值，并清除修改时间较早的部分数据
	 * 
	 */
	private static void trimCache() {
		// 按修改时间从早到晚排序
		Collections.sort(cachedKeys, new Comparator() {

			@Override
			public int compare(Object o1, Object o2) {
				return compareKeys((String) o1, (String) o2);
			}

			// Pairs where either file is missing compare as equal (0).
			public int compareKeys(String s1, String s2) {
				File f1 = new File(buildFilePath(s1));
				File f2 = new File(buildFilePath(s2));
				if (f1.exists() && f2.exists()) {
					long t1 = f1.lastModified();
					long t2 = f2.lastModified();
					return t1 < t2 ? -1 : (t1 > t2 ? 1 : 0);
				}
				return 0;
			}

		});
		// 根据缓存数量，确定删除文件数量
		int minRemain = 200;
		// Removes at least 200 keys. At 2000 entries, max(200, 0) removes 200 and leaves 1800; at
		// 2300, max(200, 300) removes 300.
		int removeSize = Math.max(minRemain, cachedKeys.size() - maxCacheSize);
		// 删除对应数量的文件
		for (int i = 0; i < removeSize; i++) {
			File f = new File(buildFilePath(cachedKeys.get(0)));
			if (f.exists()) {
				f.delete();
			}
			// The key leaves the index even when its file was already gone.
			cachedKeys.remove(0);
		}
	}

	private static final synchronized void saveBitmap(final String url, final Bitmap bitmap) {
		if (cacheRootDir != null) {
			try {
				if (cachedKeys.size() >= maxCacheSize) {
					trimCache();
				}
				KTLog.v("KTImageCache", "cacheImage,url->" + url);
				String fileName = BitmapUtil.generateKey(url);
				KTLog.v("KTImageCache", "cacheImage,fileName->" + fileName);
				// An already indexed key is never rewritten. A key is indexed once its file is
				// written, so a failed write leaves it out.
				if (cachedKeys.contains(fileName) == false) {
					String sdDir = Environment.getExternalStorageDirectory() + cacheSubDir;
					File f = new File(sdDir);
					if (f.exists() == false) {
						f.mkdirs();
					}

					String filename = f + "/" + fileName + ".cache";
					FileOutputStream fos = new FileOutputStream(filename);
					// Stored as lossless PNG whatever the source was; the quality argument has no
					// effect for PNG.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.close();
					cachedKeys.add(fileName);
				}
			}
			catch (Exception e) {

			}
		}
	}

	/**
	 * Points to the same file saveBitmap writes, because File collapses the extra slash after
	 * cacheSubDir.
	 */
	private static final String buildFilePath(String fileName) {
		return Environment.getExternalStorageDirectory() + cacheSubDir + "/" + fileName + ".cache";
	}
}
