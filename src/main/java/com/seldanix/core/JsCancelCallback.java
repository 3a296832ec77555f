package com.seldanix.core;

import android.webkit.WebView;

class JsCancelCallback implements Runnable {
	private final WebView webView;
	private final String callback;
	final DialogCancelListener listener;
	JsCancelCallback(DialogCancelListener listener, WebView w,String c) {
		this.listener = listener;
		this.webView=w;
		this.callback=c;
	}

	public void run() {
		this.webView.loadUrl("javascript:" + callback+"('0')");

	}

}
