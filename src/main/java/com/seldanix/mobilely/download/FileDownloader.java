/*
 * Copies an HTTP entity's body into a file, either overwriting it or appending to it, and reports
 * progress to the listener after every chunk. The stopped flag is checked before the file is
 * opened, before reading and on each loop pass.
 */
package com.seldanix.mobilely.download;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

public class FileDownloader {

	private boolean stopped;
	
	public FileDownloader(){
		this.stopped = false;
	}
	
	public Object downloadToFile(HttpEntity entity, final ProgressListener listener, String path, boolean append) throws IOException {
		File file = null;
		// An empty or blank path returns null without touching the entity.
		if(TextUtils.isEmpty(path) || path.trim().length()==0){
			return file;
		}
		
		file = new File(path);
		if(!file.exists()) file.createNewFile();
		
		if(stopped) return file;
		long pos = 0;
		FileOutputStream out;
		if(append){
			// In append mode the existing file length is the start offset, so progress includes
			// bytes already on disk. For example, 500 bytes present plus a 1500-byte entity gives
			// contentLength 2000, with pos starting at 500.
			pos = file.length();
			out = new FileOutputStream(path, true);
		}else{
			out = new FileOutputStream(path);
		}
		
		try{
			if(stopped) return file;
			InputStream in = entity.getContent();
			final long contentLength = pos + entity.getContentLength();
			// A reported length of -1 makes contentLength less than pos, so nothing is copied and
			// no progress is sent.
			if(pos<contentLength && !stopped){
				byte[] buf = new byte[1024];
				int c = 0;
				// Reading stops at end of stream, once pos reaches the expected total, or when
				// stopped.
				while(!stopped && pos < contentLength && (c = in.read(buf, 0, buf.length)) > 0){
					out.write(buf, 0, c);
					pos += c;
					listener.onProgress(contentLength, pos, false);
				}
				// The final callback with done set to true is sent even if fewer bytes arrived
				// than expected; only a stop raises IOException. The finally block closes the
				// output stream on each path once it is opened.
				listener.onProgress(contentLength, pos, true);
				if(stopped && pos < contentLength){
					throw new IOException("user stop download thread");
				}
			}
			return file;
		}finally{
			out.close();
		}
	}
	
}
