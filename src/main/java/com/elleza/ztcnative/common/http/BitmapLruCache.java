/*
 * Process-wide bitmap memory cache reached through a lazily created, synchronized singleton. Both
 * sides are counted in kilobytes: the capacity is an eighth of the VM's max heap in KB, and each
 * entry weighs its byte count in KB.
 */
package com.elleza.ztcnative.common.http;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存，按图片名存取，占用最大内存的1/8
 */
public class BitmapLruCache {

    private static BitmapLruCache sInstance;
    private LruCache<String, Bitmap> mMemoryCache;

    private BitmapLruCache() {
        // Example: a 256 MB heap is 262144 KB, and / 8 gives a 32768 KB budget.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Must use the same unit as the capacity; a bitmap under 1 KB counts as 0.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static synchronized BitmapLruCache getInstance() {
        if (sInstance == null) {
            sInstance = new BitmapLruCache();
        }
        return sInstance;
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // An existing key is kept rather than replaced, so a second add with the same name has no
        // effect.
        if (getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    public void clearCache() {
        mMemoryCache.evictAll();
    }
}
