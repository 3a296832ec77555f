/*
 * Sends form or raw-entity POST requests on a shared pool of three named threads, through one
 * pooled Apache HttpClient per instance set up with 10-second timeouts, HTTP 1.1, http and https
 * on ports 80 and 443, and a RetryHandler built with 5. Request and response interceptors are
 * given this instance, and a synchronized context carries the cookie store across requests. Each
 * post turns its params into an entity, attaches it to an HttpPost, optionally sets Content-Type,
 * and hands the request with the callback and charset to an AsyncHttpRequest run on the executor.
 */
package com.seldanix.mobilely.net;

import com.seldanix.mobilely.net.http.AsyncHttpRequest;
import com.seldanix.mobilely.net.http.FormParams;
import com.seldanix.mobilely.net.http.RetryHandler;
import com.seldanix.mobilely.net.http.UploadCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;

public class AsyncHttpClient {
	private final DefaultHttpClient httpClient;
	private final HttpContext httpContext;
	/**
	 * These static settings are assigned only in the static block below and are shared by every
	 * instance.
	 */
	private static final ThreadFactory threadFactory;
	private static int maxConnectionsPerRoute; 
	private static int threadPoolSize;
	private static int timeoutMillis;
	/**
	 * One executor serves every instance, so at most three requests run at once; further ones wait
	 * in the pool's queue.
	 */
	private static final Executor executor;
	private static int maxRetries;
	/**
	 * Starts empty; nothing in this class adds to it.
	 */
	final Map headers;
	/**
	 * Always utf-8 here, and passed to every AsyncHttpRequest.
	 */
	private String charset;

	// 设置默认值
	static {
		maxConnectionsPerRoute = 10;
		timeoutMillis = 10 * 1000;
		maxRetries = 5;
		threadPoolSize = 3;
		threadFactory = new NamedThreadFactory();
		// The pool size is read here, so threadPoolSize must be assigned before this line.
		executor = Executors.newFixedThreadPool(threadPoolSize, threadFactory);
	}

	public AsyncHttpClient() {
		charset = "utf-8";
		BasicHttpParams httpParams = new BasicHttpParams();
		// 10 * 1000 = 10000 ms bounds the wait for a pooled connection, the socket read and the
		// connect alike.
		ConnManagerParams.setTimeout(httpParams, timeoutMillis);
		ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new ConnPerRouteBean(
				maxConnectionsPerRoute));
		// The total cap of 10 equals the per-route cap, so a single host can take the whole pool.
		ConnManagerParams.setMaxTotalConnections(httpParams, 10);
		HttpConnectionParams.setSoTimeout(httpParams, timeoutMillis);
		HttpConnectionParams.setConnectionTimeout(httpParams,
				timeoutMillis);
		HttpConnectionParams.setTcpNoDelay(httpParams, true);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry
				.register(new Scheme("http", PlainSocketFactory
						.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		ThreadSafeClientConnManager connManager = new ThreadSafeClientConnManager(
				httpParams, schemeRegistry);
		// The synchronized context is used because one context is shared by requests running on
		// several pool threads.
		httpContext = new SyncBasicHttpContext(new BasicHttpContext());
		httpClient = new DefaultHttpClient(connManager,
				httpParams);
		httpClient.addRequestInterceptor(new RequestInterceptor(this));
		httpClient.addResponseInterceptor(new ResponseInterceptor(this));
		httpClient.setHttpRequestRetryHandler(new RetryHandler(maxRetries));
		headers = new HashMap();
	}

	private HttpEntity toEntity(FormParams params) {
		// Null params yield a null entity, which attachEntity skips, giving a POST with no body.
		if (params != null) {
			return params.getEntity();
		} else {
			return null;
		}
	}

	private HttpEntityEnclosingRequestBase attachEntity(
			HttpEntityEnclosingRequestBase request,
			HttpEntity entity) {
		if (entity != null) {
			request.setEntity(entity);
		}
		return request;
	}

	public void post(String url, FormParams params, UploadCallback callback) {
		HttpEntity entity = toEntity(params);
		postEntity(url, entity, null, callback);
	}

	public void postEntity(String url, HttpEntity entity, String contentType,
			UploadCallback callback) {
		HttpPost httpPost = new HttpPost(url);
		// attachEntity returns the object it was given, so the cast back to HttpPost holds.
		httpPost = (HttpPost) attachEntity(httpPost, entity);
		sendRequest(httpClient, httpContext, httpPost, contentType, callback);
	}

	public void setCookieStore(CookieStore cookieStore) {
		// This is HttpClient's cookie-store context key; cookies received are kept there and sent
		// on later requests through this context.
		httpContext.setAttribute("http.cookie-store", cookieStore);
	}

	protected void sendRequest(DefaultHttpClient client,
			HttpContext context, HttpUriRequest request, String contentType,
			UploadCallback callback) {
		// A null contentType adds no header.
		if (contentType != null) {
			request.addHeader("Content-Type", contentType);
		}
		AsyncHttpRequest asyncRequest = new AsyncHttpRequest(
				client, context, callback, charset);
		asyncRequest.execute(executor, request);
	}
}
