/*
 * Caches a grid cell's two alternative layouts, the image view of each, and the label view.
 */
package com.seldanix.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class PayGridViewHolder {
	final AppGridAdapter owner;

	PayGridViewHolder(AppGridAdapter owner) {
		this.owner = owner;
	}

	LinearLayout layout1;
	LinearLayout layout2;
	ImageView image;
	ImageView image2;
	TextView text;
}
