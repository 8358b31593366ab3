/*
 * Keeps two in-memory LRU caches behind a lazily created singleton: one maps string keys to
 * thumbnail bitmaps, the other maps keys to strings. Both caches are static and are built from the
 * VM's maximum heap when the first instance is created, so every caller reads and writes the same
 * entries. Null values are never stored.
 */
package com.renvevel.aiproforremote.function;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

/**
 * 缩略图缓存
 */

public class ThumbnailCache {
    private static LruCache<String, Bitmap> myMemoryCache;

    private static LruCache<String, String> myMemoryCache2;

    private static ThumbnailCache instance;

    private ThumbnailCache() {
        int maxSize = (int) Runtime.getRuntime().maxMemory();// 获取系统分配给应用的总内存大小
        // This is one twelfth of the heap in KB. For example, a 268,435,456-byte heap gives
        // 262,144 KB, divided by 12 gives 21,845.
        int cacheSize = maxSize / 1024 / 12;
        // LruCache通过构造函数传入缓存值，以KB为单位。
        myMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // 重写此方法来衡量每张图片的大小，默认返回图片数量。
                return Math.max(1, bitmap.getRowBytes() * bitmap.getHeight() / 1024);
            }
        };
        // Gets a quarter of the bitmap budget. Each string counts length * 16 / 1024, so a
        // 1024-char value counts 16 and strings under 64 chars count 1.
        myMemoryCache2 = new LruCache<String, String>(cacheSize / 4) {

            @Override
            protected int sizeOf(String key, String value) {
                return Math.max(1, value.length() * 8 * 2 / 1024);
            }

        };

    }

    public static ThumbnailCache getInstance() {
        if (instance == null) {
            instance = new ThumbnailCache();
        }
        return instance;

    }

    public String getStringFromCache(String key) {
        String st = myMemoryCache2.get(key);
        return st;

    }

    public void addStringFromCache(String key, String st) {
        if (st != null) {
            myMemoryCache2.put(key, st);
        }

    }

    public Bitmap getThumbFromCache(String key) {
        Bitmap thumb = myMemoryCache.get(key);
        if (thumb != null) {
            // A bitmap recycled elsewhere stays in the cache but is reported as a miss, so callers
            // never get an unusable bitmap back.
            if (thumb.isRecycled()) {
                thumb = null;
            }
        }
        return thumb;
    }

    public void addThumbToCache(String key, Bitmap bitmap) {
        // 此方法将一个键值对加入缓存中。
        if (bitmap != null) {
            myMemoryCache.put(key, bitmap);
        }

    }

}
