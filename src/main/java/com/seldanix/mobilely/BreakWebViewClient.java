package com.seldanix.mobilely;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class BreakWebViewClient extends WebViewClient {
    final BreakActivity activity;

    BreakWebViewClient(BreakActivity breakActivity) {
        activity = breakActivity;
    }

    public void onPageFinished(WebView webview, String s) {
        super.onPageFinished(webview, s);
        activity.dialog.cancel();
        activity.mpullToRefreshWebView.onRefreshComplete();
    }

    public void onPageStarted(WebView webview, String s, Bitmap bitmap) {
        super.onPageStarted(webview, s, bitmap);
        activity.dialog.show();
    }

    public boolean shouldOverrideUrlLoading(WebView webview, String s) {
        webview.loadUrl(s);
        return super.shouldOverrideUrlLoading(webview, s);
    }
}
