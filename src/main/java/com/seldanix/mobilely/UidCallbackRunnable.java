/*
 * Built with a page function name; when run, cookie sync for activity.url happens before the
 * script load.
 */
package com.seldanix.mobilely;

import com.seldanix.core.AppUtils;

/**
 * Syncs cookies and hands the stored uid to the page's JavaScript callback.
 */
class UidCallbackRunnable implements Runnable {
    private final String callbackName;

    final BreakActivity activity;

    UidCallbackRunnable(BreakActivity breakActivity, String callbackName) {
        activity = breakActivity;
        this.callbackName = callbackName;
    }

    public void run() {
        activity.synCookies(activity.mActivity, activity.url);
        // With callback cb and uid U the URL is javascript:cb('{"uid":"U"}'); this passes an
        // object, unlike the array strings the other callbacks send.
        activity.mWebView.loadUrl("javascript:" + callbackName + "('{\"uid\":\""
                + AppUtils.getPreference(activity, "Uid") + "\"}')");
    }
}
