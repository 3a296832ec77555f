package com.seldanix.core;

import android.graphics.Bitmap;

/**
 * Gets a loaded thumbnail on the thread that started the load.
 */
public interface ThumbnailCallback {
	/**
	 * Called with the loaded bitmap.
	 */
	public void onLoaded(Bitmap pBitmap);
}
