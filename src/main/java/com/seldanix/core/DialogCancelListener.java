/*
 * Cancel button of the logout dialog: it closes the dialog, then posts JsCancelCallback to the
 * WebView so the page's named JavaScript function is called with '0'.
 */
package com.seldanix.core;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

class DialogCancelListener implements View.OnClickListener {
	private final Dialog dialog;
	private final String callback;
	final WebBridge bridge;
	private final WebView webView;
	DialogCancelListener(WebBridge bridge, Dialog dialog,WebView webView, String callback) {
		this.bridge = bridge;
		this.dialog = dialog;
		this.webView=webView;
		this.callback=callback;
	}

	public void onClick(View v) {
		this.dialog.dismiss();
		this.webView.post(new JsCancelCallback(this, this.webView,this.callback));
	}
}
