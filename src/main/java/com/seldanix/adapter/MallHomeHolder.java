/*
 * Caches the picture, title, details, price, date, unit and status views of one mall home row,
 * plus the adapter that created it.
 */
package com.seldanix.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class MallHomeHolder {
	public ImageView pictureView;
	public TextView titleView;
	public TextView detailsView;
	public TextView endDayView;
	public TextView dayView;
	public TextView stateView;
	public TextView freeView;
	final MallHomeAdapter adapter;

	public MallHomeHolder(MallHomeAdapter adapter) {
		this.adapter = adapter;
	}
}
