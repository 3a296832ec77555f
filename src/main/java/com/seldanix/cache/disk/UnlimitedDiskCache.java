package com.seldanix.cache.disk;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.io.File;

/**
 * 一个没有缓存大小限制的磁盘缓存。同时该类支持配置reserve缓存文件夹和自定义命名的生成形式
 */
public class UnlimitedDiskCache extends BaseDiskCache {

	/** 
	 * 使用参数为缓存文件夹构造磁盘缓存。
	 * @param cacheDir Directory for file caching 
	 */
	public UnlimitedDiskCache(File cacheDir) {
		// No reserve directory, and names come from the default file name generator. Nothing here removes
		// files because of total size.
		super(cacheDir);
	}

	/** 
	 * @param cacheDir Directory for file caching 
	 * @param reserveCacheDir Null-ok; optional directory to use as a fallback cache directory if the primary cache directory cannot be created
	 * @param fileNameGenerator Name generator for cached files. Generated names must be valid file names in the target filesystem
	 */
	public UnlimitedDiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator) {
		// cacheDir and fileNameGenerator must not be null, or the constructor throws
		// IllegalArgumentException.
		super(cacheDir, reserveCacheDir, fileNameGenerator);
	}
}
