package com.seldanix.mobilely.album;

import android.graphics.Bitmap;

/**
 * Runs on the handler's thread to hand a decoded bitmap to its callback.
 */
class BitmapDeliveryTask implements Runnable {
	BitmapDeliveryTask(LoadBitmapTask task2, BitmapCallback imagecallback,
			Bitmap bitmap) {
		task = task2;
		callback = imagecallback;
		this.bitmap = bitmap;
	}

	public void run() {
		callback.onBitmapLoaded(bitmap);
	}

	final LoadBitmapTask task;
	private final BitmapCallback callback;
	private final Bitmap bitmap;

}
