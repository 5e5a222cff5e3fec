/*
 * Each view's latest request is stored as a view tag under R.id.image_load_url. A result from
 * ImageCache is applied only while that tag still equals the URL it was loaded for.
 */
package com.elmetia.tools;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.elmetia.res.R;
import com.lanvotec.util.bitmap.BitmapCallback;

/**
 * Loads images into the image views of one row or view through an ImageCache. A view gets only the
 * image of the URL it was last asked to show, so a recycled row never shows its former image.
 */
public class ImageLoadTask {
    private final ImageCache cache;
    private int placeholder;

    /**
     * @param owner the row or view the images are for
     */
    public ImageLoadTask(Object owner, ImageCache cache) {
        this.cache = cache;
    }

    /**
     * The URL of the image scaled by the server to fit width x height; no URL stays none.
     */
    public static String resizedUrl(String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "w=" + width + "&h=" + height;
    }

    /**
     * Shown from the start of a load until the image arrives.
     */
    public void setPlaceholder(int resId) {
        placeholder = resId;
    }

    /**
     * Without download (a flinging list) or without a URL, the view keeps the placeholder.
     */
    public void load(final String url, final ImageView view, boolean download) {
        // The tag is set first because cache.load can call back synchronously on a memory hit. A
        // call with download false still moves the tag, so an older load still pending for this
        // view is dropped.
        view.setTag(R.id.image_load_url, url);
        if (placeholder != 0) {
            view.setImageResource(placeholder);
        }
        if (!download || TextUtils.isEmpty(url)) {
            return;
        }
        cache.load(url, new BitmapCallback() {
            @Override
            public void onLoaded(Bitmap bmp) {
                if (url.equals(view.getTag(R.id.image_load_url))) {
                    view.setImageBitmap(bmp);
                }
            }

            // A failure changes nothing, so the placeholder stays.
            @Override
            public void onLoadFailed() {
            }
        });
    }
}
