/*
 * Loads tapped links into the reply detail WebView itself and returns true, so the system does not
 * handle them.
 */
package com.seldanix.mobilely;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ReplyDetailWebViewClient extends WebViewClient {

	final VoiceReplyDetailActivity activity;
	ReplyDetailWebViewClient(VoiceReplyDetailActivity voiceReplyDetailActivity){
		activity = voiceReplyDetailActivity;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
