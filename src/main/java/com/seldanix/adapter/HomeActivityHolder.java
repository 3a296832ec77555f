package com.seldanix.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View cache for a home activity row; like MallHomeHolder plus the start-day view.
 */
public final class HomeActivityHolder {
	public ImageView pictureView;
	public TextView titleView;
	public TextView detailsView;
	public TextView startDayView;
	public TextView endDayView;
	public TextView dayView;
	public TextView stateView;
	public TextView freeView;
	/**
	 * Set once at construction. The public view fields stay null until something assigns them.
	 */
	final HomeActivityAdapter adapter;

	public HomeActivityHolder(HomeActivityAdapter adapter) {
		this.adapter = adapter;
	}
}
