/*
 * Keeps link navigation inside the same WebView: each requested URL is loaded into the view, and
 * returning true stops default handling.
 */
package com.seldanix.mobilely;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class NewsWebViewClient extends WebViewClient {

	final NewsDetailsActivity activity;

	NewsWebViewClient(NewsDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
