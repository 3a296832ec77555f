/*
 * Handles taps on album folder rows by opening the photo wall activity named in the launch
 * intent's scanActivity extra. It passes along the count extra and which folder to show.
 */
package com.seldanix.mobilely.album;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.seldanix.mobilely.PhotoWallActivityForUtil;

import java.util.ArrayList;

class PhotoAlbumItemClickListener implements AdapterView.OnItemClickListener {
	PhotoAlbumItemClickListener(PhotoAlbumActivity photoAlbumActivity,
			ArrayList folders) {
		activity = photoAlbumActivity;
		this.folders = folders;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent = null;
		if(activity.launchIntent.getStringExtra("scanActivity").equals("PhotoWallActivity")){
			intent = new Intent(activity, PhotoWallActivity.class);
		}else if(activity.launchIntent.getStringExtra("scanActivity").equals("PhotoWallActivityForUtil")){
			intent = new Intent(activity, PhotoWallActivityForUtil.class);
		}
		// REORDER_TO_FRONT brings an existing instance of the target activity forward instead of
		// stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("count", activity.getIntent().getStringExtra("count"));
		// Row 0 sends code 200 with no folder path; any other row sends code 100 plus that row's
		// folder path from folders.
		if (position == 0) {
			intent.putExtra("code", 200);
		} else {
			intent.putExtra("code", 100);
			intent.putExtra("folderPath", ((AlbumFolder) folders.get(position))
					.getFolderPath());
		}
		activity.startActivity(intent);
	}

	final PhotoAlbumActivity activity;
	private final ArrayList folders;

}
