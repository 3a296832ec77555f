/*
 * Loads tapped links into the scan result WebView itself and returns true, so the system does not
 * handle them.
 */
package com.seldanix.mobilely;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 二维码扫描WebView客户端
 */
class ScanWebViewClient extends WebViewClient {

	final ScanResultsActivity activity;
	
	ScanWebViewClient(ScanResultsActivity scanResultsActivity){
		activity = scanResultsActivity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
