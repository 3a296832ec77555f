package com.seldanix.mobilely;

import android.view.View;

class PhotoWallBackListener implements View.OnClickListener {

	final PhotoWallActivityForUtil activity;

	PhotoWallBackListener(PhotoWallActivityForUtil activity) {
		this.activity = activity;
	}

	/**
	 * Going back is left to the activity's back.
	 */
	@Override
	public void onClick(View v) {
		activity.back();
	}

}
