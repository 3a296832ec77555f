/*
 * Receives a payment result from the Alipay utility and forwards it, with the stored callback
 * name, to a runnable posted on the activity's web view.
 */
package com.seldanix.mobilely;

import com.seldanix.mobilely.alipay.AlipayUtil.PayCallback;

class PayResultListener implements PayCallback {
    private final String callbackName;

    final BreakActivity activity;

    PayResultListener(BreakActivity breakActivity, String s) {
        activity = breakActivity;
        callbackName = s;
    }

    @Override
    public void payCallback(String s) {
        activity.mWebView.post(new PayResultRunnable(this, s, callbackName));
    }
}
