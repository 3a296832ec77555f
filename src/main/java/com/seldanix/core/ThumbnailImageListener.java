/*
 * Forwards a successfully loaded bitmap to a Handler as Message.obj so the result reaches the
 * handler's thread. Only completion is overridden, so failures and cancellations send nothing and
 * the callback is never called for them.
 */
package com.seldanix.core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class ThumbnailImageListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
	final ThumbnailTask task;
	private final Handler handler;

	ThumbnailImageListener(ThumbnailTask pTask, Handler pHandler) {
		this.task = pTask;
		this.handler = pHandler;
	}

	@Override
	public void onLoadingComplete(String pImageUri, View pView, Bitmap pLoadedBitmap) {
		super.onLoadingComplete(pImageUri, pView, pLoadedBitmap);

		Message message = Message.obtain();
		message.obj = pLoadedBitmap;

		handler.sendMessage(message);
	}
}
