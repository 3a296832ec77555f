package com.seldanix.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the row views of one MallHomeAdapter2 row; it is stored as the row's tag.
 */
public final class MallHomeHolder2 {
	public TextView title;
	public TextView details;
	public TextView free;
	public TextView endDay;
	public TextView day;
	public TextView state;
	public ImageView picture;
	final MallHomeAdapter2 adapter;

	public MallHomeHolder2(MallHomeAdapter2 adapter) {
		this.adapter = adapter;
	}
}
