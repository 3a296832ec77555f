/*
 * Makes links in the product detail page load in the same WebView and tells the WebView the
 * navigation is already handled.
 */
package com.seldanix.mobilely;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class GoodDetailWebViewClient extends WebViewClient {
    final MallGoodDetailActivity activity;

    GoodDetailWebViewClient(MallGoodDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // 用webview本身来打开网页
        view.loadUrl(url);
        return true;
    }
}
