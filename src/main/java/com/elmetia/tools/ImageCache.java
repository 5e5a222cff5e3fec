/*
 * A memory hit calls the callback at once, on the caller's own thread. A miss starts a new Thread
 * for that call. The thread tries the disk cache, read scaled to ScreenConfig's width and height,
 * and then download, and only a downloaded bitmap is written to disk. The result then goes through
 * mainHandler. There a bitmap enters the memory LruCache before onLoaded runs, and a null becomes
 * onLoadFailed.
 */
package com.elmetia.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.lanvotec.config.ScreenConfig;
import com.lanvotec.util.KTLog;
import com.lanvotec.util.bitmap.BitmapCallback;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads images by URL: from memory, else from the disk cache (com.lanvotec.cache.ImageCache), else
 * downloaded and put in both. Disk and network work runs off the main thread; the callback runs
 * on the main looper.
 */
public class ImageCache {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The budget is counted in bytes through sizeOf, and 8 MiB is 8,388,608. One 1080x1920
     * ARGB_8888 bitmap takes 8,294,400 bytes, so it nearly fills the cache and pushes older
     * entries out.
     */
    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /**
     * A bitmap already in memory is handed over at once.
     */
    public void load(final String url, final BitmapCallback callback) {
        Bitmap cached = memory.get(url);
        if (cached != null) {
            callback.onLoaded(cached);
            return;
        }
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = com.lanvotec.cache.ImageCache.loadCachedImage(url, ScreenConfig.width, ScreenConfig.height);
                if (bitmap == null) {
                    // This is reached only on a disk miss, and the downloaded bitmap is decoded at
                    // full size, not scaled like the disk read.
                    bitmap = download(url);
                    if (bitmap != null) {
                        com.lanvotec.cache.ImageCache.cacheImage(url, bitmap, false);
                    }
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            callback.onLoadFailed();
                        } else {
                            // The memory tier is filled here, on the main thread, before the
                            // callback runs, so a later load of the same URL hits memory.
                            memory.put(url, result);
                            callback.onLoaded(result);
                        }
                    }
                });
            }
        }.start();
    }

    private static Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            // Any status but 200 gives null, and so does decodeStream on data it cannot decode;
            // load turns either into onLoadFailed.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                KTLog.e("ImageCache", "download " + url + ": HTTP " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            KTLog.e("ImageCache", "download " + url, e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
