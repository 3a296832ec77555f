/*
 * Runs on the loader's worker pool. It reads an image's dimensions, picks a subsampling factor
 * relative to the screen, then decodes and rotates the bitmap. The result is cached and handed to
 * the callback through the loader's handler.
 */
package com.seldanix.mobilely.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.seldanix.core.AppUtils;

class LoadBitmapTask implements Runnable {

	LoadBitmapTask(ImageLoader imageLoader, String path, int sampleSize,
			BitmapCallback callback) {
		loader = imageLoader;
		this.path = path;
		this.sampleSize = sampleSize;
		this.callback = callback;
	}

	public void run() {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass only fills outWidth and outHeight; no pixels are decoded.
			options.inJustDecodeBounds = true;
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			int picWidth = options.outWidth;
			int picHeight = options.outHeight;
			System.out.println((new StringBuilder("picWidth:")).append(picWidth).append("/npicHeight:").append(picHeight).toString());
			// Zero dimensions mean the file could not be read as an image, so nothing is cached or
			// delivered and the callback never fires.
			if(picWidth != 0 && picHeight != 0)
			{
				options.inSampleSize = sampleSize;
				if(picWidth > picHeight)
				{
					// The longer side is compared with the matching screen side. A 4000-wide image
					// on a 1080 screen with base 4 gives 4 * (4000 / 1080) = 4 * 3 = 12. Integer
					// division leaves the multiplier at 1 until that side is at least twice the
					// screen.
					if(picWidth > loader.screenWidth)
						options.inSampleSize *= picWidth / loader.screenWidth;
				} else
				if(picHeight > loader.screenHeight)
				{
					Log.v("ZJ", (new StringBuilder("screenH=")).append(loader.screenHeight).toString());
					Log.v("ZJ", (new StringBuilder("picHeight=")).append(picHeight).toString());
					options.inSampleSize *= picHeight / loader.screenHeight;
				}
				// The second pass decodes pixels at the chosen sample size, then rotates by the
				// degrees AppUtils.readPictureDegree reports for the file.
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(path, options);
				bitmap = AppUtils.rotateBitmap(bitmap,
						AppUtils.readPictureDegree(path));
				// Caching before posting lets a later displayImage for the same path be served
				// from memory.
				loader.memoryCache.put(path, bitmap);
				loader.handler.post(new BitmapDeliveryTask(this, callback, bitmap));
			}
		}
		catch(Exception exception)
		{
			// Any failure is only printed; the callback is not invoked.
			exception.printStackTrace();
		}
		
	}

	final ImageLoader loader;
	private final String path;
	private final int sampleSize;
	private final BitmapCallback callback;
}
