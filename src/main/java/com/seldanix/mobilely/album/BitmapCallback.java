package com.seldanix.mobilely.album;

import android.graphics.Bitmap;

/**
 * Receives a bitmap decoded by ImageLoader, on the loader's handler thread.
 */
public interface BitmapCallback {
	/**
	 * Implementations should allow a null bitmap, as ImageViewCallback does.
	 */
	public abstract void onBitmapLoaded(Bitmap bitmap);
}
