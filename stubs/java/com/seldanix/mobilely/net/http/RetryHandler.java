// Stand-in for the vendored HTTP client's (afinal-like) retry handler: retries a failed request up
// to the given count, except when retrying cannot help (unknown host, SSL, timeout) or when a
// request that was already sent could be repeated (only a missing response is retried then).
package com.seldanix.mobilely.net.http;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public class RetryHandler implements HttpRequestRetryHandler {
	private final int maxRetries;

	public RetryHandler(int maxRetries) {
		this.maxRetries = maxRetries;
	}

	@Override
	public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
		if (executionCount > maxRetries) {
			return false;
		}
		if (exception instanceof UnknownHostException || exception instanceof SSLException
				|| exception instanceof InterruptedIOException) {
			return false;
		}
		if (exception instanceof NoHttpResponseException) {
			return true;
		}
		Boolean sent = (Boolean) context.getAttribute(ExecutionContext.HTTP_REQ_SENT);
		return sent == null || !sent.booleanValue();
	}
}
