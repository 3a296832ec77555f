/*
 * Keeps every link clicked in the ad page inside the same WebView by loading the URL itself and
 * reporting the navigation as handled.
 */
package com.seldanix.mobilely;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class AdvertisementWebViewClient extends WebViewClient{
    final MallAdvertisementActivity activity;

    AdvertisementWebViewClient(MallAdvertisementActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // 设置在本webview加载
        view.loadUrl(url);
        return true;
    }
}
