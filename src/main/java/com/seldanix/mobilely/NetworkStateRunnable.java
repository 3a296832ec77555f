/*
 * Reads the device's network state and passes it to the named page JavaScript function as a
 * one-element array string.
 */
package com.seldanix.mobilely;

import com.seldanix.core.DeviceInfo;

class NetworkStateRunnable implements Runnable {
    private final String callbackName;

    final BreakActivity activity;

    NetworkStateRunnable(BreakActivity breakActivity, String callbackName) {
        activity = breakActivity;
        this.callbackName = callbackName;
    }

    @Override
    public void run() {
        DeviceInfo deviceInfo = new DeviceInfo(activity);
        // With callback cb and state S the URL is javascript:cb('["S"]').
        activity.mWebView.loadUrl("javascript:" + callbackName + "('[\"" + deviceInfo.getNetworkState()
                + "\"]')");
    }
}
