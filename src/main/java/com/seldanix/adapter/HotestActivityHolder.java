package com.seldanix.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the row views of one HotestActivityAdapter row; it is stored as the row's tag.
 */
public final class HotestActivityHolder {
	public TextView title;
	public TextView details;
	public TextView free;
	public TextView endDay;
	public TextView day;
	public TextView state;
	public ImageView picture;
	/**
	 * Set once at construction. The holder is found again through the row's tag, not through this
	 * field.
	 */
	final HotestActivityAdapter adapter;

	public HotestActivityHolder(HotestActivityAdapter adapter) {
		this.adapter = adapter;
	}
}
