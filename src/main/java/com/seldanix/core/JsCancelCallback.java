/*
 * Runnable posted to the WebView that calls the page's named JavaScript function with '0';
 * callback is inserted into the script text as given.
 */
package com.seldanix.core;

import android.webkit.WebView;

class JsCancelCallback implements Runnable {
	private final WebView webView;
	private final String callback;
	final DialogCancelListener listener;
	JsCancelCallback(DialogCancelListener listener, WebView webView,String callback) {
		this.listener = listener;
		this.webView=webView;
		this.callback=callback;
	}

	public void run() {
		this.webView.loadUrl("javascript:" + callback+"('0')");

	}

}
