/*
 * Delivers the bitmap carried in a message's obj to the callback, on the thread whose Looper the
 * handler was created on.
 */
package com.seldanix.core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class ThumbnailHandler extends Handler {
	final ThumbnailLoader loader;

	private final ThumbnailCallback callback;

	ThumbnailHandler(ThumbnailLoader pLoader, ThumbnailCallback pCallback) {
		this.loader = pLoader;
		this.callback = pCallback;
	}

	@Override
	public void handleMessage(Message pMessage) {
		callback.onLoaded((Bitmap) pMessage.obj);
	}
}
