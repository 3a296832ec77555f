/*
 * Starts the animation that moves a channel from the other grid to the user grid's last visible
 * cell. It then marks that position as selected in the other adapter.
 */
package com.seldanix.mobilely;

import android.widget.ImageView;

import com.seldanix.model.RecommendChannelItem;

class MoveFromOtherRunnable implements Runnable {
	final RecommendChannelActivity activity;
	private final ImageView view;
	private final int[] location;
	private final RecommendChannelItem channel;
	private final int position;

	MoveFromOtherRunnable(RecommendChannelActivity activity, ImageView view,
			int[] location, RecommendChannelItem channel, int position) {
		this.activity = activity;
		this.view = view;
		this.location = location;
		this.channel = channel;
		this.position = position;
	}

	@Override
	public void run() {
		try {
			int[] newLocation = new int[2];
			// The target is the window position of the user grid's last visible child. If that
			// child is missing or any step throws, the exception is discarded and neither the move
			// nor the selection happens.
			activity.userGrid.getChildAt(activity.userGrid.getLastVisiblePosition())
					.getLocationInWindow(newLocation);
			activity.animateMove(view, location, newLocation, channel,
					activity.otherGrid);
			activity.otherAdapter.setSelectedPosition(position);
		} catch (Exception ignored) {

		}
	}
}
