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
	private static final ThreadFactory threadFactory;
	private static int maxConnectionsPerRoute; 
	private static int threadPoolSize;
	private static int timeoutMillis;
	private static final Executor executor;
	private static int maxRetries;
	final Map headers;
	private String charset;

	// 设置默认值
	static {
		maxConnectionsPerRoute = 10;
		timeoutMillis = 10 * 1000;
		maxRetries = 5;
		threadPoolSize = 3;
		threadFactory = new NamedThreadFactory();
		executor = Executors.newFixedThreadPool(threadPoolSize, threadFactory);
	}

	public AsyncHttpClient() {
		charset = "utf-8";
		BasicHttpParams basichttpparams = new BasicHttpParams();
		ConnManagerParams.setTimeout(basichttpparams, timeoutMillis);
		ConnManagerParams.setMaxConnectionsPerRoute(basichttpparams, new ConnPerRouteBean(
				maxConnectionsPerRoute));
		ConnManagerParams.setMaxTotalConnections(basichttpparams, 10);
		HttpConnectionParams.setSoTimeout(basichttpparams, timeoutMillis);
		HttpConnectionParams.setConnectionTimeout(basichttpparams,
				timeoutMillis);
		HttpConnectionParams.setTcpNoDelay(basichttpparams, true);
		HttpConnectionParams.setSocketBufferSize(basichttpparams, 8192);
		HttpProtocolParams.setVersion(basichttpparams, HttpVersion.HTTP_1_1);
		SchemeRegistry schemeregistry = new SchemeRegistry();
		schemeregistry
				.register(new Scheme("http", PlainSocketFactory
						.getSocketFactory(), 80));
		schemeregistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		ThreadSafeClientConnManager threadsafeclientconnmanager = new ThreadSafeClientConnManager(
				basichttpparams, schemeregistry);
		httpContext = new SyncBasicHttpContext(new BasicHttpContext());
		httpClient = new DefaultHttpClient(threadsafeclientconnmanager,
				basichttpparams);
		httpClient.addRequestInterceptor(new RequestInterceptor(this));
		httpClient.addResponseInterceptor(new ResponseInterceptor(this));
		httpClient.setHttpRequestRetryHandler(new RetryHandler(maxRetries));
		headers = new HashMap();
	}

	private HttpEntity toEntity(FormParams formparams) {
		if (formparams != null) {
			return formparams.getEntity();
		} else {
			return null;
		}
	}

	private HttpEntityEnclosingRequestBase attachEntity(
			HttpEntityEnclosingRequestBase httpentityenclosingrequestbase,
			HttpEntity httpentity) {
		if (httpentity != null) {
			httpentityenclosingrequestbase.setEntity(httpentity);
		}
		return httpentityenclosingrequestbase;
	}

	public void post(String s, FormParams formparams, UploadCallback uploadcallback) {
		HttpEntity httpentity = toEntity(formparams);
		postEntity(s, httpentity, null, uploadcallback);
	}

	public void postEntity(String s, HttpEntity httpentity, String s1,
			UploadCallback uploadcallback) {
		HttpPost httppost = new HttpPost(s);
		httppost = (HttpPost) attachEntity(httppost, httpentity);
		sendRequest(httpClient, httpContext, httppost, s1, uploadcallback);
	}

	public void setCookieStore(CookieStore cookiestore) {
		httpContext.setAttribute("http.cookie-store", cookiestore);
	}

	protected void sendRequest(DefaultHttpClient defaulthttpclient,
			HttpContext httpcontext, HttpUriRequest httpurirequest, String s,
			UploadCallback uploadcallback) {
		if (s != null) {
			httpurirequest.addHeader("Content-Type", s);
		}
		AsyncHttpRequest asynchttprequest = new AsyncHttpRequest(
				defaulthttpclient, httpcontext, uploadcallback, charset);
		asynchttprequest.execute(executor, httpurirequest);
	}
}
