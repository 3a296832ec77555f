/*
 * Holds one grid cell's photo and checkbox views so reused cells skip the findViewById lookups.
 */
package com.seldanix.mobilely.album;

import android.widget.CheckBox;
import android.widget.ImageView;

class PhotoWallViewHolder {
	PhotoWallViewHolder(PhotoWallAdapter imageAdapter) {
		adapter = imageAdapter;
	}

	ImageView photo;
	CheckBox checkBox;
	final PhotoWallAdapter adapter;

}
