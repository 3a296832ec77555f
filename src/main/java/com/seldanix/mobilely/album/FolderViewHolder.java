/*
 * Holds a folder row's cover and title views so reused rows skip the findViewById lookups.
 */
package com.seldanix.mobilely.album;

import android.widget.ImageView;
import android.widget.TextView;

class FolderViewHolder {
	FolderViewHolder(FolderAdapter folderAdapter) {
		adapter = folderAdapter;
	}

	ImageView cover;
	TextView title;
	final FolderAdapter adapter;

}
