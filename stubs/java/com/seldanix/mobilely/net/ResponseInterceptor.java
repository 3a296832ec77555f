// Stand-in for the vendored HTTP client's (afinal-like) response interceptor: a gzip-encoded body
// is wrapped in GzipDecompressingEntity so readers get plain bytes.
package com.seldanix.mobilely.net;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

class ResponseInterceptor implements HttpResponseInterceptor {

	// the client is passed as for RequestInterceptor; nothing of it is needed here
	ResponseInterceptor(AsyncHttpClient client) {
	}

	@Override
	public void process(HttpResponse response, HttpContext context) {
		HttpEntity entity = response.getEntity();
		if (entity == null) {
			return;
		}
		Header encoding = entity.getContentEncoding();
		if (encoding == null) {
			return;
		}
		for (HeaderElement element : encoding.getElements()) {
			if (element.getName().equalsIgnoreCase("gzip")) {
				response.setEntity(new GzipDecompressingEntity(entity));
				return;
			}
		}
	}
}
