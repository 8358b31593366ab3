package com.renvevel.aiproforremote.function;

import android.graphics.Bitmap;

/**
 * The media pictures' memory cache under the name the media classes use. The pictures live in
 * ThumbnailCache, which ignores a null bitmap.
 */
public class BitmapCache {

	private static BitmapCache instance;

	private BitmapCache() {
	}

	public static BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return ThumbnailCache.getInstance().getThumbFromCache(key);
	}

	public void addBitmapToMemCache(String key, Bitmap bitmap) {
		ThumbnailCache.getInstance().addThumbToCache(key, bitmap);
	}
}
