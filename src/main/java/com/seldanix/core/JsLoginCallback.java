/*
 * Calls the bridge's stored JavaScript function with '1' in its WebView; webView and callbackName
 * must already be set on the bridge.
 */
package com.seldanix.core;

class JsLoginCallback implements Runnable {
	final WebBridge bridge;
	JsLoginCallback(WebBridge bridge) {
		this.bridge = bridge;
	}

	public void run() {
		this.bridge.webView.loadUrl("javascript:" + bridge.callbackName+"('1')");

	}

}
