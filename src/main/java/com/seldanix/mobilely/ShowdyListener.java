/*
 * Copies each subscribe-state change into BreakActivity's app_showdy field, overwriting the
 * previous value.
 */
package com.seldanix.mobilely;

import com.seldanix.view.SubscribeStateListener;

class ShowdyListener implements SubscribeStateListener {
	final BreakActivity activity;

	ShowdyListener(BreakActivity breakActivity) {
		activity = breakActivity;
	}

	@Override
	public void onSubscribeStateChanged(int state) {
		activity.app_showdy = state;
	}
}
