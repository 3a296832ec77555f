/*
 * Watches navigations in the payment WebView for three fixed result URLs that differ only in their
 * fragment: #1 counts as success, #0 and #2 as failure. Either outcome brings MainActivity forward
 * with FLAG_ACTIVITY_CLEAR_TOP, closes the payment screen and shows a toast. Any other URL loads
 * in place while the loading dialog is shown.
 */
package com.seldanix.mobilely;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.util.Locale;

class PayWebViewClient extends WebViewClient {
    final MallPayActivity activity;

    PayWebViewClient(MallPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The URL is lowercased with the default locale before comparing, so a result URL
        // differing only in letter case still matches.
        if ("http://www.wap.zfb.result.com/#1".
                equals(url.toLowerCase(Locale.getDefault()))) {
            Intent intent = new Intent();
            intent.setClass(activity, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.onBackPressed();
            Toast.makeText(activity, R.string.payment_successful,
                    Toast.LENGTH_SHORT).show();
        } else if ("http://www.wap.zfb.result.com/#2".
                equals(url.toLowerCase(Locale.getDefault())) ||
                "http://www.wap.zfb.result.com/#0"
                        .equals(url.toLowerCase(Locale.getDefault()))) {
            Intent intent = new Intent();
            intent.setClass(activity, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.onBackPressed();
            Toast.makeText(activity, R.string.payment_failed,
                    Toast.LENGTH_SHORT).show();
        } else {
            // 显示加载对话框
            activity.loadingDialog.show();
            // 设置在本webview加载
            view.loadUrl(url);
        }
        return true;
    }
}
