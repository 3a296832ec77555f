/*
 * Loads each link tapped in the agreement page into the same WebView by calling loadUrl on it,
 * then returns the default decision.
 */
package com.seldanix.mobilely;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class AgreementWebViewClient extends WebViewClient {
	final AgreementActivity activity;
	
	AgreementWebViewClient(AgreementActivity agreementActivity){
		activity = agreementActivity;
	}
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return super.shouldOverrideUrlLoading(view, url);
	}

}
