package com.seldanix.mobilely;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
	final MyActivity activity;

	RefreshHandler(MyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// scrollView.onRefreshComplete() runs whether or not the cash views exist, so the refresh state ends
		// either way.
		case 1:
			if (activity.cashTextView != null) {
				activity.cashTextView.setText(activity.userCash);
				activity.voucherTextView.setText(activity.userVoucher);
				activity.scrollView.onRefreshComplete();
			} else {
				activity.scrollView.onRefreshComplete();
			}
			break;
		default:
			break;
		}
	}
}
