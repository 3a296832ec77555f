/*
 * Caches an e-paper row's cover image and caption views, keeping a reference to its adapter.
 */
package com.seldanix.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class EpaperViewHolder {
	final EpaperAdapter owner;

	EpaperViewHolder(EpaperAdapter owner) {
		this.owner = owner;
	}

	ImageView picture;
	TextView caption;
}
