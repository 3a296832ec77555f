/*
 * Opens a ShareDialog filled with the pending title, text, URL and image held on the scan result
 * activity reached through ScanResultsHandler, then applies the slide-in-right transition.
 */
package com.seldanix.mobilely;

import android.view.View;
import com.seldanix.view.ShareDialog;

/**
 * 分享对话框点击监听
 */
class ShareDialogClickListener implements View.OnClickListener {

	final ScanResultsHandler owner;

	ShareDialogClickListener(ScanResultsHandler scanResultHandler) {
		owner = scanResultHandler;
	}

	@Override
	public void onClick(View view) {
		ShareDialog shareDialog = new ShareDialog(owner.activity,
				owner.activity.pendingTitle, owner.activity.pendingText,
				owner.activity.pendingUrl, owner.activity.pendingImage);
		shareDialog.show();
		owner.activity.overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}
}
