/*
 * Loads one image URL as a Bitmap through the shared ImageLoader, with memory and disk caching and
 * a default drawable for an empty URL or a failure.
 */
package com.seldanix.core;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldanix.mobilely.R;

public class ThumbnailLoader {

	String url;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;

	public ThumbnailLoader(String url) {
		this.url = url;
		this.imageLoader = ImageLoader.getInstance();
		this.displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.recommendation_default)
				.showImageOnFail(R.drawable.recommendation_default)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	public void loadThumbnail(ThumbnailCallback pCallback) {
		// The handler binds to the calling thread's Looper, so loadThumbnail must run on a Looper
		// thread and the callback runs there; the load itself starts on a new thread.
		ThumbnailHandler handler = new ThumbnailHandler(this, pCallback);
		new Thread(new ThumbnailTask(this, handler)).start();
	}
}
