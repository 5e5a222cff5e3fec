/*
 * Shows a single image full-screen over a nearly opaque black backdrop, taken from raw bytes, a
 * file path or a remote URL. The image sits in a YoMoveImage that closes the page when its move
 * listener reports onClose. The source is chosen once, when the view is created, and onDestroyView
 * drops all three references.
 */
package com.elmetia.page;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import com.lanvotec.util.KTLog;
import com.lanvotec.util.bitmap.BitmapUtil;
import com.elmetia.manager.AvatarManager;
import com.elmetia.res.Resources2;
import com.elmetia.tools.ImageCache;
import com.elmetia.tools.ImageLoadTask;
import com.elmetia.widget.YoMoveImage;

public class ScreenshotPreviewPage extends FadePage {
    private byte[] imageBytes;
    private String filePath;
    private String imageUrl;

    public ScreenshotPreviewPage(boolean hasTitleBar, byte[] bytes, String url) {
        super(hasTitleBar);
        this.imageBytes = bytes;
        this.imageUrl = url;
        // Alpha 245 of 255 makes the backdrop almost fully black.
        getContainer().setBackgroundColor(Color.argb(245, 0, 0, 0));
    }

    @Override
    public void onVisibilityChanged( boolean isVisible ) {

    }

    @Override
    protected void onViewCreated(View view) {
        YoMoveImage photo = (YoMoveImage) view.findViewById(Resources2.id.preview_image);
        // Clears any bitmap the view already holds before a source is applied.
        photo.setImageBitmap(null);
        photo.setMoveListener(new YoMoveImage.MoveListener() {

            @Override
            public void onClose() {
                close();
            }

            @Override
            public void onMove(float alpha) {
            }
        });

        // Sources are tried in order: bytes, then file path, then a non-empty URL. Only the first
        // one present is used, and nothing loads if all three are absent.
        if (imageBytes != null) {
            // decodeByteArray returns null for bytes it cannot decode, which leaves the view
            // empty.
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            photo.setImageBitmap(bitmap);
        } else if (filePath != null) {
            Bitmap optimizedBitmap = BitmapUtil.optimizeBitmap(filePath, 1024, 1024);
            KTLog.d("LanvotecScreenshot", "Preview screenshot,size=" + optimizedBitmap.getWidth() + "x" + optimizedBitmap.getHeight());
            photo.setImageBitmap(optimizedBitmap);
        } else if (imageUrl != null && imageUrl.length() > 0) {
            ImageCache cache = AvatarManager.getImageCache();
            // The load goes through the shared avatar image cache, with the URL rewritten by
            // resizedUrl using 768 and 1024.
            ImageLoadTask task = new ImageLoadTask(photo, cache);
            task.load(ImageLoadTask.resizedUrl(imageUrl, 768, 1024), photo, true);
        }
    }

    /**
     * BasePage lifecycle methods
     ******************************************************/

    @Override
    public int[] getClickableIds() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return Resources2.layout.screenshot_preview_page;
    }

    @Override
    protected void setupContent() {

    }

    @Override
    protected void onDestroyView() {
        // Releases the image data and source strings so they are not held after the view is
        // destroyed.
        imageBytes = null;
        filePath = null;
        imageUrl = null;
    }
}
