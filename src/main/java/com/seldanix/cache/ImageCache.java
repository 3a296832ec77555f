/*
 * Contract shared by the image caches: map a cache name to a File, and store an image under that
 * name from a stream or from a Bitmap.
 */
package com.seldanix.cache;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.utils.IoUtils.CopyListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 简单接口，整合缓存
 */
public interface ImageCache {
	File getFile(String fileName);
	boolean saveStream(String fileName, InputStream stream,CopyListener listener) throws IOException;
	boolean saveBitmap(String fileName, Bitmap bitmap) throws IOException;
}
