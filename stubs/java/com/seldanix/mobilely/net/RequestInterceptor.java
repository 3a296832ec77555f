// Stand-in for the vendored HTTP client's (afinal-like) request interceptor: asks for gzip and
// adds the client's header map (AsyncHttpClient.headers) to every request.
package com.seldanix.mobilely.net;

import java.util.Map;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

class RequestInterceptor implements HttpRequestInterceptor {
	private final AsyncHttpClient client;

	RequestInterceptor(AsyncHttpClient client) {
		this.client = client;
	}

	@Override
	public void process(HttpRequest request, HttpContext context) {
		if (!request.containsHeader("Accept-Encoding")) {
			request.addHeader("Accept-Encoding", "gzip");
		}
		for (Object entry : client.headers.entrySet()) {
			Map.Entry<?, ?> header = (Map.Entry<?, ?>) entry;
			request.addHeader(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
		}
	}
}
