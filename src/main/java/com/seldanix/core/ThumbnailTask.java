/*
 * Runs on a worker thread and asks the ImageLoader for the loader's URL, routing the result to the
 * handler.
 */
package com.seldanix.core;

import android.os.Handler;

class ThumbnailTask implements Runnable {
	final ThumbnailLoader loader;
	private final Handler handler;

	ThumbnailTask(ThumbnailLoader pLoader, Handler pHandler) {
		this.loader = pLoader;
		this.handler = pHandler;
	}

	@Override
	public void run() {
		loader.imageLoader.loadImage(loader.url, loader.displayOptions,
				new ThumbnailImageListener(this, handler));
	}
}
