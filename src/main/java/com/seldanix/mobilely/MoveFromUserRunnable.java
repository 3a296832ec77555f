/*
 * Starts the animation that moves a channel from the user grid to the other grid's last visible
 * cell. It then marks that position as selected in the user adapter.
 */
package com.seldanix.mobilely;

import android.widget.ImageView;

import com.seldanix.model.RecommendChannelItem;

class MoveFromUserRunnable implements Runnable {
	final RecommendChannelActivity activity;

	private final ImageView view;
	private final int[] location;
	private final RecommendChannelItem channel;
	private final int position;

	MoveFromUserRunnable(RecommendChannelActivity activity, ImageView view,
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
			// 获取终点的坐标
			activity.otherGrid.getChildAt(activity.otherGrid.getLastVisiblePosition())
					.getLocationInWindow(newLocation);
			// If finding the target child or starting the animation throws, the catch below
			// discards it and the selection is never set.
			activity.animateMove(view, location, newLocation, channel,
					activity.userGrid);
			activity.userAdapter.setSelectedPosition(position);
		} catch (Exception ignored) {
		}
	}
}
