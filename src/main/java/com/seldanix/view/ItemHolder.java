/*
 * Holds the image view of one carousel item built by ViewListBuilder, with a reference back to
 * that builder.
 */
package com.seldanix.view;

import android.widget.ImageView;

class ItemHolder {
	final ViewListBuilder builder;
	ImageView imageView;

	ItemHolder(ViewListBuilder b) {
		builder = b;
	}
}
