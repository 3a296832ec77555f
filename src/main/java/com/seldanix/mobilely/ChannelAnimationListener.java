/*
 * Tracks a channel-move animation between two grids. The activity's animating flag is set for the
 * whole run. When the animation ends, the floating view is removed from its overlay and the two
 * adapters are updated according to the grid the move came from.
 */
package com.seldanix.mobilely;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.GridView;

import com.seldanix.view.RecommendDragGrid;

class ChannelAnimationListener implements Animation.AnimationListener {
	final RecommendChannelActivity activity;
	private final ViewGroup overlayParent;
	private final View dragView;
	private final GridView targetGrid;

	ChannelAnimationListener(RecommendChannelActivity activity, ViewGroup overlayParent, View dragView,
			GridView targetGrid) {
		this.activity = activity;
		this.overlayParent = overlayParent;
		this.dragView = dragView;
		this.targetGrid = targetGrid;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.animating = true;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		overlayParent.removeView(dragView);
		// When the source grid is a RecommendDragGrid, the other adapter is re-enabled and
		// refreshed, and the user adapter drops its selected item. Any other grid makes the user
		// adapter show its add item and the other adapter drop its selected item.
		if (targetGrid instanceof RecommendDragGrid) {
			activity.otherAdapter.setEnabled(true);
			activity.otherAdapter.notifyDataSetChanged();
			activity.userAdapter.removeSelected();
		} else {
			activity.userAdapter.setShowAdd(true);
			activity.userAdapter.notifyDataSetChanged();
			activity.otherAdapter.removeSelected();
		}
		// The flag is cleared only after both adapters are updated, so it stays true until the
		// hand-off is complete.
		activity.animating = false;
	}
}
