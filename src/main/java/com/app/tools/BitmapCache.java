/*
 * A single process-wide LRU cache of decoded bitmaps keyed by address; the limit and each entry's
 * weight are both counted in bytes, so eviction starts once the pictures together pass an eighth
 * of the heap limit.
 */
package com.app.tools;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Pictures already decoded, by their address, within an eighth of the memory the app may use.
 */
public class BitmapCache extends LruCache<String, Bitmap> {

    private static final BitmapCache instance = new BitmapCache();

    private BitmapCache() {
        // maxMemory is in bytes, so a 256 MB heap limit gives a 32 MB cache.
        super((int) (Runtime.getRuntime().maxMemory() / 8));
    }

    public static BitmapCache getInstance() {
        return instance;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }
}
