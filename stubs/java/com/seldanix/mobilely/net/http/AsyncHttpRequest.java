// Stand-in for the vendored HTTP client's (afinal-like) request runner: runs one request on the
// given executor, reads the body as a string with download.StringResponseReader, and calls the
// UploadCallback (onStart, onProgress, onSuccess or onFailure) on the main thread. A status of
// 300 or more is a failure with that status as errorNo; an exception is one with errorNo 0 and
// its message.
package com.seldanix.mobilely.net.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.seldanix.mobilely.download.ProgressListener;
import com.seldanix.mobilely.download.StringResponseReader;

import java.util.concurrent.Executor;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class AsyncHttpRequest implements ProgressListener {
	private final DefaultHttpClient client;
	private final HttpContext context;
	private final UploadCallback callback;
	private final String charset;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private long lastProgressTime;

	public AsyncHttpRequest(DefaultHttpClient client, HttpContext context, UploadCallback callback,
			String charset) {
		this.client = client;
		this.context = context;
		this.callback = callback;
		this.charset = charset;
	}

	public void execute(Executor executor, final HttpUriRequest request) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				perform(request);
			}
		});
	}

	private void perform(HttpUriRequest request) {
		deliver(new Runnable() {
			@Override
			public void run() {
				callback.onStart();
			}
		});
		try {
			HttpResponse response = client.execute(request, context);
			StatusLine status = response.getStatusLine();
			if (status.getStatusCode() >= 300) {
				EntityUtils.consume(response.getEntity());
				failure(new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()),
						status.getStatusCode(), status.getReasonPhrase());
				return;
			}
			final Object result = new StringResponseReader().readString(response.getEntity(), this, charset);
			deliver(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(result);
				}
			});
		} catch (Exception e) {
			request.abort();
			failure(e, 0, e.getMessage());
		}
	}

	@Override
	public void onProgress(final long total, final long pos, boolean done) {
		if (callback == null || !callback.progress) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (!done && now - lastProgressTime < callback.rate) {
			return;
		}
		lastProgressTime = now;
		deliver(new Runnable() {
			@Override
			public void run() {
				callback.onProgress(total, pos);
			}
		});
	}

	private void failure(final Throwable error, final int errorNo, final String strMsg) {
		deliver(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(error, errorNo, strMsg);
			}
		});
	}

	/** Posts to the main thread; a request sent without a callback (AudioClip) reports nothing. */
	private void deliver(Runnable call) {
		if (callback != null) {
			handler.post(call);
		}
	}
}
