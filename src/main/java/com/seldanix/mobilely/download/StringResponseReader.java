/*
 * Reads an HTTP entity fully into memory and decodes it as a string in the given charset,
 * reporting progress after each chunk when a listener is given.
 */
package com.seldanix.mobilely.download;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

public class StringResponseReader{

	public Object readString(HttpEntity entity, final ProgressListener listener, String charset) throws IOException {
		Object result = null;
		if(entity == null){
			return result;
		}
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int c = 0;
		long pos = 0;
		// May be -1 when the length is unknown; it is passed to the listener unchanged.
		long total = entity.getContentLength();
		InputStream in = entity.getContent();
		while((c = in.read(buf)) != -1){
			bos.write(buf, 0, c);
			pos += c;
			if(listener != null){
				listener.onProgress(total, pos, false);
			}
		}
		if(listener != null){
			listener.onProgress(total, pos, true);
		}
		byte[] b = bos.toByteArray();
		bos.close();
		in.close();
		// An unsupported charset name throws UnsupportedEncodingException, an IOException, after
		// both streams have been closed.
		result = new String(b, charset);
		return result;
	}
}
