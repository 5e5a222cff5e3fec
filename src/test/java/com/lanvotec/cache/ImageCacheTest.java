/*
 * Tests the image cache's file round trip and the event hub's delivery by key. Both are static
 * APIs, so the only setup is mounting external storage.
 */
package com.lanvotec.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.lanvotec.event.EventHub;
import com.lanvotec.event.Message2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

	@Test
	public void cachedImageLoadsBackScaledToTheMaximum() {
		// Marks external storage mounted so the cache can write its file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Bitmap bitmap = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		ImageCache.cacheImage("http://localhost/a.png", bitmap, false);
		assertTrue(ImageCache.getCachedFilePath("http://localhost/a.png").endsWith(".cache"));
		// The 64 by 32 image comes back with width 32, scaled down to fit 32 by 32, and keeps its
		// colour.
		Bitmap loaded = ImageCache.loadCachedImage("http://localhost/a.png", 32, 32);
		assertNotNull(loaded);
		assertEquals(32, loaded.getWidth());
		assertEquals(Color.RED, loaded.getPixel(1, 1));
		// A URL that was never cached gives null and an empty path.
		assertNull(ImageCache.loadCachedImage("http://localhost/none.png", 32, 32));
		assertEquals("", ImageCache.getCachedFilePath("http://localhost/none.png"));
	}

	@Test
	public void eventHubDeliversToTheSubscribersOfTheKeyOnly() {
		final List<String> got = new ArrayList<String>();
		Observer observer = new Observer() {
			@Override
			public void update(Observable o, Object arg) {
				got.add(((Message2) arg).key);
			}
		};
		EventHub.subscribe(observer, "login");
		EventHub.dispatch(new Message2("login"));
		EventHub.dispatch(new Message2("logout"));
		// A message with a null key is dispatched without throwing and reaches no subscriber.
		EventHub.dispatch(new Message2(null));
		// Only the login message arrives, since that is the one subscribed key.
		assertEquals(1, got.size());
		assertEquals("login", got.get(0));
	}
}
