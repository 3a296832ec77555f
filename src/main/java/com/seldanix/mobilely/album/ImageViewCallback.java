package com.seldanix.mobilely.album;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Sets a loaded bitmap on its ImageView, unless the view has been recycled for another path.
 */
class ImageViewCallback implements BitmapCallback {

	final ImageLoader loader;
	private final ImageView imageView;
	private final String path;

	ImageViewCallback(ImageLoader loader, ImageView imageView, String path) {
		this.loader = loader;
		this.imageView = imageView;
		this.path = path;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap) {
		// The tag holds the path the view now shows; a late bitmap for an older path is dropped,
		// as is a null one.
		if (bitmap != null && path.equals(imageView.getTag())) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
