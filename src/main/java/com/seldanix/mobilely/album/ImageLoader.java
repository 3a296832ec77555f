/*
 * Turns image file paths into bitmaps on a two-thread pool and caches the results in an LRU memory
 * cache keyed by path. displayImage sets a cached bitmap at once; on a miss a LoadBitmapTask
 * decodes the file, fills the cache and posts the bitmap back through the handler to the
 * ImageViewCallback.
 */
package com.seldanix.mobilely.album;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader{
	
	private ExecutorService executor; 
	android.support.v4.util.LruCache memoryCache;
	Handler handler;
	int screenWidth;
	int screenHeight;

	public ImageLoader(int screenWidth, int screenHeight){
		executor = Executors.newFixedThreadPool(2);
		handler = new Handler();
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// One eighth of the maximum heap in bytes; for example, a 256 MB heap gives 32 MB. How
		// entries are measured against it is up to MemoryCache.
		int cacheMemory = maxMemory / 8;
		memoryCache = new MemoryCache(this, cacheMemory);
	}

	/**加载图片
	 */
	private Bitmap loadBitmap(int sampleSize, String path, BitmapCallback callback) {
		Bitmap bitmap = null;
		if(memoryCache.get(path) != null)
		{
			bitmap = (android.graphics.Bitmap)memoryCache.get(path);
			return bitmap;
		}
		// On a miss, null is returned and the bitmap arrives later through the callback.
		executor.submit(new LoadBitmapTask(this, path, sampleSize, callback));
		return bitmap;
	}
	
	/**将加载后的图片设置为ImageView的图片
	 */
	public void displayImage(int sampleSize, String path, ImageView imageView) {
		Bitmap bitmap = loadBitmap(sampleSize, path, new ImageViewCallback(this, imageView, path));
		// The tag check skips the bitmap if the view has since been reused for another path; the
		// view's tag must be set before this call.
		if(bitmap != null && imageView.getTag().equals(path))
			imageView.setImageBitmap(bitmap);
	}
	
}
