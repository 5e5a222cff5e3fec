/*
 * Tests ScreenshotPreviewPage shown as a dialog through DialogLauncher, in three cases: built from
 * PNG bytes, loaded from a URL served by a local HttpServer, and opened by tapping a thumbnail on
 * PublishTopicPage. The images are blank ARGB bitmaps compressed to PNG, so only their sizes are
 * checked. drag sends a down, a move and an up at x 50, going from y 100 to the target y.
 */
package com.elmetia.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.elmetia.res.R;
import com.elmetia.res.Resources2;
import com.elmetia.widget.YoMoveImage;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotPreviewPageTest {

    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 is passed, which PNG, being lossless, ignores.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static YoMoveImage image(Dialog dialog) {
        return (YoMoveImage) dialog.findViewById(Resources2.id.preview_image);
    }

    private static void drag(YoMoveImage image, float toY) {
        // All three events share the same down time, and their event times are spaced 10 ms apart,
        // so together they read as one gesture.
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, toY, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void imageFromBytesShowsAndTheMoveGestureClosesIt() {
        PaneTest.openPane();
        ScreenshotPreviewPage page = new ScreenshotPreviewPage(false, png(40, 30), null);
        DialogLauncher.show(page);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // An intrinsic width of 40 shows that the bytes were decoded into the preview image.
        assertEquals(40, image(dialog).getDrawable().getIntrinsicWidth());

        // A 20 px drag leaves the preview open. A 200 px drag closes both the page and its dialog.
        drag(image(dialog), 120);
        assertFalse(page.isClosed());
        drag(image(dialog), 300);
        assertTrue(page.isClosed());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backOnAPreviewClosesItAndReturnsToThePageThatOpenedIt() throws Exception {
        ViewGroup host = PaneTest.openPane();
        PaneTest.TestPage root = new PaneTest.TestPage(false, "root");
        root.attachTo(host);
        PublishTopicPage publish = new PublishTopicPage(true, root, 1, "General", false);
        root.goNextPage(publish);
        HotPagesTest.pickImage(publish, R.id.add_image);
        HotPagesTest.thumbnailShown(publish, R.id.image_container, R.id.image_thumbnail);
        // Tapping the thumbnail opens the preview and puts it on top of PageStack.
        HotPagesTest.find(publish, R.id.image_thumbnail).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(PageStack.getTopPage() instanceof ScreenshotPreviewPage);

        // Back on the dialog closes only the preview, and the publish page returns to the top. A
        // second back press through the pane then closes the publish page.
        dialog.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertSame(publish, PageStack.getTopPage());

        PaneTest.back();
        assertTrue(publish.isClosed());
        assertSame(root, PageStack.getTopPage());
    }

    @Test
    public void imageAtUrlIsDownloadedAndShown() throws Exception {
        final byte[] body = png(64, 48);
        // Port 0 lets the system pick a free port, and the URL below reads that port back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/shots/1.png", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            PaneTest.openPane();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/shots/1.png";
            DialogLauncher.show(new ScreenshotPreviewPage(false, null, url));
            YoMoveImage image = image(ShadowDialog.getLatestDialog());
            // Polls up to 200 times, 20 ms apart (about 4 s), idling the main looper each time so
            // that the finished download can reach the image.
            for (int i = 0; i < 200 && image.getDrawable().getIntrinsicWidth() <= 0; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(64, image.getDrawable().getIntrinsicWidth());
        } finally {
            // Stops the server even when an assertion fails, so the port does not stay bound.
            server.stop(0);
        }
    }
}
