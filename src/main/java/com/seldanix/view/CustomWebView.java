/*
 * Reports page completion through a WebChromeClient that setIsFinish installs.
 */
package com.seldanix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebView that tells a LoadingListener when each page has finished loading.
 */
public class CustomWebView extends WebView {

	private LoadingListener loadingListener;

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIsFinish(LoadingListener listener) {
		loadingListener = listener;
		// Replaces any chrome client set before. The listener is read from the field when progress
		// hits 100, so a later call swaps it.
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (newProgress == 100) {
					loadingListener.dismissLoading();
				}
			}
		});
	}
}
