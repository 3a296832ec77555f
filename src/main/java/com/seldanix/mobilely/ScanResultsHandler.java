/*
 * Handles two messages for the scan result screen. Message 0 shows scanResult according to
 * statusCode. Message 1 turns the title bar's right view into a visible share button with size-18
 * text.
 */
package com.seldanix.mobilely;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

class ScanResultsHandler extends Handler {
	final ScanResultsActivity activity;

	ScanResultsHandler(ScanResultsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			// A success status code loads scanResult as a web page; otherwise it is shown with
			// the bitmap.
			if (activity.isSuccessCode(activity.statusCode)) {
				activity.loadWebPage(activity.scanResult);
			} else {
				activity.showResult(activity.scanResult, activity.bitmap);
			}
			break;
		case 1:
			activity.shareView = (TextView) activity.findViewById(R.id.title_right);
			activity.shareView.setVisibility(View.VISIBLE);
			activity.shareView.setText(R.string.share);
			activity.shareView.setTextSize(18);
			// The click listener is given this handler rather than the activity, so the share
			// action reaches the activity through the handler.
			activity.shareView.setOnClickListener(new ShareDialogClickListener(this));
			break;
		}

	}
}
