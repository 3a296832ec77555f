/*
 * Receives the expected total byte count, the bytes handled so far, and whether the transfer has
 * finished.
 */
package com.seldanix.mobilely.download;

public interface ProgressListener {
	
	public abstract void onProgress(long total, long pos, boolean done);
}
