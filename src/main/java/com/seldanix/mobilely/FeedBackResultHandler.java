/*
 * Handler that, on any message, copies the static FeedBackResultsActivity.currentTime into the
 * activity's timesView on the thread that owns its looper.
 */
package com.seldanix.mobilely;

import android.os.Handler;
import android.os.Message;

class FeedBackResultHandler extends Handler {

	final FeedBackResultsActivity activity;

	FeedBackResultHandler(FeedBackResultsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.timesView.setText(FeedBackResultsActivity.currentTime);
	}

}
