package com.seldanix.core;

import android.webkit.WebView;

class JsNotLoginCallback implements Runnable {
	private final WebView webView;
	private final String callback;
	final WebBridge bridge;
	JsNotLoginCallback(WebBridge bridge, WebView w,String c) {
		this.bridge = bridge;
		this.webView=w;
		this.callback=c;
	}

	public void run() {
		this.webView.loadUrl("javascript:" + callback+"('0')");

	}

}
