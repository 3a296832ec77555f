/*
 * Hands a decoded bitmap to a callback; it is posted through ImageLoader's Handler so
 * onBitmapLoaded runs on that handler's thread rather than on the decoding worker.
 */
package com.seldanix.mobilely.album;

import android.graphics.Bitmap;

class BitmapDeliveryTask implements Runnable {
	BitmapDeliveryTask(LoadBitmapTask task, BitmapCallback callback,
			Bitmap bitmap) {
		this.task = task;
		this.callback = callback;
		this.bitmap = bitmap;
	}

	public void run() {
		callback.onBitmapLoaded(bitmap);
	}

	final LoadBitmapTask task;
	private final BitmapCallback callback;
	private final Bitmap bitmap;

}
