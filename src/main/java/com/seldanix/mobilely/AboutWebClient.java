/*
 * Keeps link navigation inside the about screen's WebView: each clicked URL is loaded into that
 * same view with loadUrl, and the superclass result is returned.
 */
package com.seldanix.mobilely;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 浏览网页的Web视图
 * 
 */
class AboutWebClient extends WebViewClient {

	final AboutActivity activity;

	AboutWebClient(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) { // 在WebView中而不是系统默认浏览器中显示页面
		view.loadUrl(url);
		return super.shouldOverrideUrlLoading(view, url);
	}

}
