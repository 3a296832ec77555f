package com.seldanix.cache;

/**
 * 磁盘缓存接口
 */
public interface DiskCache extends ImageCache{
}
