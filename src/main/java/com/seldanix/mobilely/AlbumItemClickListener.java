/*
 * Opens the photo wall screen for the tapped row, and brings that screen to the front if it is
 * already running. Row 0 sends code 200 with no folder; any other row sends code 100 and the
 * folder path from the matching entry in folders.
 */
package com.seldanix.mobilely;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.seldanix.mobilely.album.AlbumFolder;

import java.util.ArrayList;

/**
 * 根据选择的文件夹显示对应的图片详情
 */
class AlbumItemClickListener implements AdapterView.OnItemClickListener {
	final PhotoAlbumActivityForUtil activity;
	private final ArrayList folders;

	AlbumItemClickListener(PhotoAlbumActivityForUtil activity, ArrayList folders) {
		this.activity = activity;
		this.folders = folders;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent = new Intent(activity,
				PhotoWallActivityForUtil.class);

			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// Position 0 never reads folders, so that row needs no usable folder entry. Other rows use
		// the position as a direct index into folders.
		if (position == 0) {
			intent.putExtra("code", 200);
		} else {
			intent.putExtra("code", 100);
			intent.putExtra("folderPath", ((AlbumFolder) folders.get(position))
					.getFolderPath());
		}

		activity.startActivity(intent);
	}

}
