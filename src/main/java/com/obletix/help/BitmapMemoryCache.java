package com.obletix.help;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Process-wide thumbnail cache, sized to an eighth of the heap and counted in kilobytes.
 */
public class BitmapMemoryCache {

	private static BitmapMemoryCache instance = null;

	private final LruCache<String, Bitmap> memoryCache;

	private BitmapMemoryCache() {
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public static synchronized BitmapMemoryCache getInstance() {
		if (instance == null) {
			instance = new BitmapMemoryCache();
		}
		return instance;
	}

	/**
	 * A null bitmap (an undecodable file) is not cached.
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (bitmap != null) {
			memoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return memoryCache.get(key);
	}
}
