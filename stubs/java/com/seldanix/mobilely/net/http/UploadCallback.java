// Stand-in for the vendored HTTP client's (afinal-like) request callback. AsyncHttpRequest calls
// these on the main thread; subclasses override what they need. configure(progress, rateMs) turns
// onProgress on or off and sets the least time between two progress calls.
package com.seldanix.mobilely.net.http;

public abstract class UploadCallback {

	boolean progress = true;
	int rate = 1000;

	public void configure(boolean progress, int rate) {
		this.progress = progress;
		this.rate = rate;
	}

	public void onStart() {
	}

	public void onProgress(long total, long current) {
	}

	public void onSuccess(Object result) {
	}

	public void onFailure(Throwable error, int errorNo, String strMsg) {
	}
}
