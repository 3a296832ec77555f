package com.seldanix.mobilely;

/**
 * Passes the stored pay result to the page's JavaScript callback.
 */
class PageLoadRunnable implements Runnable {
    final BreakActivityHandler handler;

    PageLoadRunnable(BreakActivityHandler breakActivityHandler) {
        handler = breakActivityHandler;
    }

    public void run() {
        System.out.println("callback:" + handler.activity.payRes);
        // With callback f and payRes ok, this loads javascript:f('["ok"]'), a one-element array
        // string.
        handler.activity.mWebView.loadUrl("javascript:" + handler.activity.callback + "('[\""
                + handler.activity.payRes + "\"]')");
    }
}
