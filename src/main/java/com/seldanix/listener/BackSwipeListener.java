/*
 * Goes back on a fling moving right by more than 100 pixels and more sideways than vertically;
 * other flings are not handled.
 */
package com.seldanix.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.seldanix.mobilely.ChannelBaseActivity;

/**
 * A fling from left to right goes back.
 */
public class BackSwipeListener extends GestureDetector.SimpleOnGestureListener {

	private static final int MIN_DISTANCE = 100;
	private final ChannelBaseActivity activity;

	public BackSwipeListener(ChannelBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null || e2 == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();
		// E.g. dx 150, dy -40 goes back; dx 150, dy 200 or dx -150 does not.
		if (dx > MIN_DISTANCE && Math.abs(dx) > Math.abs(dy)) {
			activity.onBackPressed();
			return true;
		}
		return false;
	}
}
