/*
 * Caches the picture, title, status, start, end and date views of one user activity row, together
 * with its adapter.
 */
package com.seldanix.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class MyActivityHolder {
	public ImageView pictureView;
	public TextView titleView;
	public TextView statusView;
	public TextView startTimeView;
	public TextView endTimeView;
	public TextView dateView;
	final MyActivityAdapter adapter;

	public MyActivityHolder(MyActivityAdapter adapter) {
		this.adapter = adapter;
	}

}
