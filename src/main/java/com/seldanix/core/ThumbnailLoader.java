package com.seldanix.core;

import com.seldanix.h.b.d_2;
import com.seldanix.h.b.e_2;
import com.seldanix.h.b.f_2;
import com.seldanix.mobilely.R;

/**
 * Loads one image URL on a worker thread and passes the bitmap back through a Handler.
 */
public class ThumbnailLoader {

	String url;
	f_2 imageLoader;
	d_2 displayOptions;

	public ThumbnailLoader(String url) {
		this.url = url;
		this.imageLoader = f_2.a();
		// The same default drawable is set for two image states.
		this.displayOptions = new e_2()
				.c(R.drawable.recommendation_default)
				.d(R.drawable.recommendation_default)
				.b(true).c(true).a();
	}

	public void loadThumbnail(ThumbnailCallback pCallback) {
		// The Handler is made here, so it binds to the caller's thread Looper; call from a thread
		// that has one.
		ThumbnailHandler handler = new ThumbnailHandler(this, pCallback);
		new Thread(new ThumbnailTask(this, handler)).start();
	}
}
