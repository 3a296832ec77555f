/*
 * Keeps followed links inside the same web view.
 */
package com.seldanix.mobilely;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class QueryWebViewClient extends WebViewClient {
	final CollectionActivityQuery query;

	QueryWebViewClient(CollectionActivityQuery query) {
		this.query = query;
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		// Returning true tells WebView the URL was handled here, so it does not load it again
		// itself.
		return true;
	}
}
