/*
 * Click listener that calls back() on its PhotoWallActivity for any clicked view.
 */
package com.seldanix.mobilely.album;

import android.view.View;

class PhotoWallBackListener implements View.OnClickListener {
	PhotoWallBackListener(PhotoWallActivity photoWallActivity) {
		activity = photoWallActivity;
	}

	public void onClick(View view) {
		activity.back();
	}

	final PhotoWallActivity activity;

}
