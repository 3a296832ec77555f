/*
 * Stores images as files in a cache directory, naming each file by passing the image URI to a
 * FileNameGenerator. Every lookup and save goes through buildFile, which uses the main directory
 * and switches to the reserve directory only when the main one is missing and cannot be created.
 * Both save paths write to a sibling ".tmp" file first and rename it into place only on success,
 * so a partly written image never sits under the final name.
 */
package com.seldanix.cache.disk;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.seldanix.cache.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.utils.IoUtils.CopyListener;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class BaseDiskCache implements DiskCache {
	public static final Bitmap.CompressFormat DEFAULT_FORMAT = Bitmap.CompressFormat.PNG;

	/**
	 * Used both as the BufferedOutputStream size and as the chunk size passed to
	 * IoUtils.copyStream.
	 */
	protected int bufferSize = 32768; // 默认buffer缓冲大小
	protected final File cacheDir;
	protected final File reserveCacheDir;

	protected final FileNameGenerator fileNameGenerator;

	protected Bitmap.CompressFormat compressFormat = DEFAULT_FORMAT;
	protected int quality = 100;

	/**
	 * Goes through the two-argument constructor, so the cache has no reserve directory and uses
	 * the default file name generator.
	 */
	public BaseDiskCache(File cacheDir) {
		this(cacheDir, null);
	}

	public BaseDiskCache(File cacheDir, File reserveCacheDir) {
		this(cacheDir, reserveCacheDir, DefaultConfigurationFactory.createFileNameGenerator());
	}

	public BaseDiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator) {
		if (cacheDir == null) {
			throw new IllegalArgumentException("cacheDir argument must be not null");
		}
		if (fileNameGenerator == null) {
			throw new IllegalArgumentException("fileNameGenerator argument must be not null");
		}

		this.cacheDir = cacheDir;
		this.reserveCacheDir = reserveCacheDir;
		this.fileNameGenerator = fileNameGenerator;
	}

	@Override
	public File getFile(String imageUri) {
		return buildFile(imageUri);
	}

	/**
	 * Returns false when the copy reports failure or the rename fails, and in both cases deletes
	 * the temporary file. The input stream is closed even when opening the temporary file throws.
	 */
	@Override
	public boolean saveStream(String imageUri, InputStream imageStream,CopyListener listener) throws IOException {
		File imageFile = buildFile(imageUri);
		File tmpFile = new File(imageFile.getAbsolutePath() + ".tmp");
		boolean loaded = false;
		try {
			BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile), bufferSize);
			try {
				loaded = IoUtils.copyStream(imageStream, os, listener,bufferSize);
			} finally {
				IoUtils.closeSilently(os);
			}
		} finally {
			IoUtils.closeSilently(imageStream);
			if (loaded && !tmpFile.renameTo(imageFile)) {
				loaded = false;
			}
			if (!loaded) {
				tmpFile.delete();
			}
		}
		return loaded;
	}

	@Override
	public boolean saveBitmap(String imageUri, Bitmap bitmap)throws FileNotFoundException {
		File imageFile = buildFile(imageUri);
		File tmpFile = new File(imageFile.getAbsolutePath() + ".tmp");
		// This is created outside the try, so a FileNotFoundException here propagates before any
		// cleanup and also skips the recycle below.
		BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile),bufferSize);
		boolean savedSuccessfully = false;
		try {
			savedSuccessfully = bitmap.compress(compressFormat, quality, os);
		} finally {
			IoUtils.closeSilently(os);
			// 写入成功则把临时文件改名为缓存文件，否则删除临时文件
			if (savedSuccessfully && !tmpFile.renameTo(imageFile)) {
				savedSuccessfully = false;
			}
			if (!savedSuccessfully) {
				tmpFile.delete();
			}
		}
		// On every normal return the bitmap is recycled, whether or not saving worked, so callers
		// must not use it afterwards.
		bitmap.recycle();
		return savedSuccessfully;
	}

	protected File buildFile(String imageUri) {
		String fileName = fileNameGenerator.generate(imageUri);
		File dir = cacheDir;
		// Example: if cacheDir cannot be created and reserveCacheDir is null or cannot be created
		// either, the returned file is still placed under cacheDir.
		if (!cacheDir.exists() && !cacheDir.mkdirs()) {
			if (reserveCacheDir != null && (reserveCacheDir.exists() || reserveCacheDir.mkdirs())) {
				dir = reserveCacheDir;
			}
		}
		return new File(dir, fileName);
	}
}
