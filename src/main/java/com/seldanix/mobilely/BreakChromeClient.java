/*
 * Mirrors each page title the web view reports into the activity's title_content text view.
 */
package com.seldanix.mobilely;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class BreakChromeClient extends WebChromeClient {
    final BreakActivity activity;

    BreakChromeClient(BreakActivity breakActivity) {
        activity = breakActivity;
    }

    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        activity.title_content.setText(title);
    }
}
