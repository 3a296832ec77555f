/*
 * Reacts to BreakActivity messages: what 0 shows title_rights, and what 1 hands the stored pay
 * result to the page script unless result equals 1.
 */
package com.seldanix.mobilely;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class BreakActivityHandler extends Handler {
    final BreakActivity activity;

    BreakActivityHandler(BreakActivity breakActivity) {
        activity = breakActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            activity.title_rights.setVisibility(View.VISIBLE);
        } else if (msg.what == 1) {
            System.out.println("result" + activity.result);
            if (activity.result != 1) {
                // Posting to the web view runs the script load on the UI thread's queue.
                activity.mWebView.post(new PageLoadRunnable(this));
            }
        }
    }
}
