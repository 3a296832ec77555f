package com.seldanix.mobilely;

import android.view.View;

class AlbumBackListener implements View.OnClickListener {

	final PhotoAlbumActivityForUtil activity;

	AlbumBackListener(PhotoAlbumActivityForUtil activity) {
		this.activity = activity;
	}

	/**
	 * Going back is left to the activity's back.
	 */
	@Override
	public void onClick(View view) {
		activity.back();
	}

}
