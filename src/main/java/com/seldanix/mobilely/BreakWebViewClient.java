/*
 * Drives BreakActivity's loading indicators from web view events: the dialog shows when a page
 * starts, and when it finishes the dialog is cancelled and the pull-to-refresh state is completed.
 */
package com.seldanix.mobilely;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class BreakWebViewClient extends WebViewClient {
    final BreakActivity activity;

    BreakWebViewClient(BreakActivity breakActivity) {
        activity = breakActivity;
    }

    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.dialog.cancel();
        activity.mpullToRefreshWebView.onRefreshComplete();
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.dialog.show();
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loads the link in this same web view instead of handing it to another app.
        view.loadUrl(url);
        return super.shouldOverrideUrlLoading(view, url);
    }
}
