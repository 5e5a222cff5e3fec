/*
 * Lazily creates one process-wide image cache. getImageCache calls init each time, so it never
 * returns null and callers need no setup order, while init's lock keeps two threads from building
 * two caches.
 */
package com.elmetia.manager;

import com.elmetia.tools.ImageCache;

/**
 * Holds the image cache that avatars and previews load through.
 */
public class AvatarManager {
    private static AvatarManager instance;
    private static ImageCache imageCache;

    public static synchronized AvatarManager getInstance() {
        if (instance == null) {
            instance = new AvatarManager();
        }
        return instance;
    }

    public static synchronized void init() {
        if (imageCache == null) {
            imageCache = new ImageCache();
        }
    }

    public static ImageCache getImageCache() {
        init();
        return imageCache;
    }
}
