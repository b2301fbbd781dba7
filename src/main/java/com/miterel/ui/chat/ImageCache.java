/*
 * Process-wide bitmap cache keyed by string, created lazily by getInstance. The limit is an eighth
 * of the VM's maximum memory, and each entry is measured in bytes (row bytes times height), so
 * eviction follows real pixel memory. For example, a 64 MB maximum gives an 8 MB cache.
 */
package com.miterel.ui.chat;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 聊天缩略图的内存缓存，以本地路径为键，最多占用可用内存的八分之一。
 */
public class ImageCache {

	private static ImageCache imageCache;

	private final LruCache<String, Bitmap> cache;

	private ImageCache() {
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		cache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static synchronized ImageCache getInstance() {
		if (imageCache == null) {
			imageCache = new ImageCache();
		}
		return imageCache;
	}

	public Bitmap get(String key) {
		// A null key returns null here because LruCache.get throws on a null key.
		return key == null ? null : cache.get(key);
	}

	public Bitmap put(String key, Bitmap bitmap) {
		return cache.put(key, bitmap);
	}
}
