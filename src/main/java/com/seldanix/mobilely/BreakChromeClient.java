package com.seldanix.mobilely;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class BreakChromeClient extends WebChromeClient {
    final BreakActivity activity;

    BreakChromeClient(BreakActivity breakActivity) {
        activity = breakActivity;
    }

    public void onReceivedTitle(WebView webview, String s) {
        super.onReceivedTitle(webview, s);
        activity.title_content.setText(s);
    }
}
