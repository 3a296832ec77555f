/*
 * Calls the given JavaScript function with '0' in the given WebView when no user is logged in,
 * without reading the bridge's stored fields.
 */
package com.seldanix.core;

import android.webkit.WebView;

class JsNotLoginCallback implements Runnable {
	private final WebView webView;
	private final String callback;
	final WebBridge bridge;
	JsNotLoginCallback(WebBridge bridge, WebView webView,String callback) {
		this.bridge = bridge;
		this.webView=webView;
		this.callback=callback;
	}

	public void run() {
		this.webView.loadUrl("javascript:" + callback+"('0')");

	}

}
