/*
 * Wraps a response entity so its content is read through gzip decompression; each getContent call
 * opens a new GZIPInputStream over the wrapped stream.
 */
package com.seldanix.mobilely.net;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

class GzipDecompressingEntity extends HttpEntityWrapper {
	public GzipDecompressingEntity(HttpEntity entity) {
		super(entity);
	}

	public InputStream getContent() throws IOException {
		// A body without a gzip header fails here, since the GZIPInputStream constructor reads the
		// header and throws an IOException.
		return new GZIPInputStream(wrappedEntity.getContent());
	}

	// the decompressed length is not known in advance
	public long getContentLength() {
		return -1L;
	}
}
