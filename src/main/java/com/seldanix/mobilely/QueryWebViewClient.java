package com.seldanix.mobilely;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class QueryWebViewClient extends WebViewClient {
	final CollectionActivityQuery query;

	QueryWebViewClient(CollectionActivityQuery collectionactivityquery) {
		query = collectionactivityquery;
	}

	public boolean shouldOverrideUrlLoading(WebView webview, String s) {
		webview.loadUrl(s);
		return true;
	}
}
