/*
 * Moves the two-view container one step per timer tick. State 0 slides toward the second view,
 * state 1 slides back to the first, and any other state stops the timer.
 */
package com.seldanix.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

class ScrollHandler extends Handler {

	final ScrollViewContainer container;

	ScrollHandler(ScrollViewContainer scrollViewContainer) {
		super();
		container = scrollViewContainer;
	}

	@SuppressLint("HandlerLeak")
	public void handleMessage(Message message) {
		// Nothing moves when the offset is 0 and the state is not 2, but layout is still requested
		// below.
		if (container.moveLength != 0.0F || container.state == 2) {
			if (container.state == 0) {
				// Each tick moves 6.5 px; for example, a 650 px view takes 100 ticks to slide
				// fully.
				container.moveLength = container.moveLength - 6.5F;
				if (container.moveLength <= (float) (-container.viewHeight)) {
					container.moveLength = -container.viewHeight;
					// Clamping to exactly -viewHeight and switching to state 2 means the next tick
					// cancels the timer.
					container.state = 2;
					container.currentViewIndex = 1;
				}
			} else if (container.state == 1) {
				container.moveLength = container.moveLength + 6.5F;
				if (container.moveLength >= 0.0F) {
					container.moveLength = 0.0F;
					container.state = 2;
					container.currentViewIndex = 0;
				}
			} else {
				container.timer.cancelTask();
			}
		}
		// The container lays out its children again using the new moveLength.
		container.requestLayout();
	}
}
