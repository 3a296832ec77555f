package com.seldanix.mobilely.album;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Decoded bitmaps by file path, bounded by their size in bytes.
 */
class MemoryCache extends LruCache<String, Bitmap> {

	final ImageLoader loader;

	MemoryCache(ImageLoader loader, int maxBytes) {
		super(maxBytes);
		this.loader = loader;
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		// Bytes of pixel data, e.g. 100x50 ARGB_8888: rows of 400 bytes give 20,000. maxBytes uses
		// the same unit.
		return value.getRowBytes() * value.getHeight();
	}
}
