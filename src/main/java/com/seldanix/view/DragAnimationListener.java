/*
 * Listener for RecommendDragGrid's item-shift animations: it marks the grid as moving while they
 * run and, when the last one ends, commits the move in the adapter.
 */
package com.seldanix.view;

import android.view.animation.Animation;

import com.seldanix.adapter.ChannelAdapter;

class DragAnimationListener implements Animation.AnimationListener {

	final RecommendDragGrid grid;

	DragAnimationListener(RecommendDragGrid dragGrid) {
		grid = dragGrid;
	}

	public void onAnimationEnd(Animation animation) {
		// Only the animation whose string form matches lastAnimationId commits, so the adapter is
		// reordered once per drag step rather than once per animated item.
		if (animation.toString().equalsIgnoreCase(grid.lastAnimationId)) {
			((ChannelAdapter) grid.getAdapter()).moveItem(
					grid.startPosition, grid.dropPosition);
			// Setting start and drag positions to the drop position makes the next step measure
			// from the item's new slot.
			grid.startPosition = grid.dropPosition;
			grid.dragPosition = grid.dropPosition;
			grid.isMoving = false;
		}
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
		grid.isMoving = true;
	}
}
