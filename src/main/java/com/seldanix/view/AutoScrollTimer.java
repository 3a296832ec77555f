/*
 * Drives the container's animated scroll: startTask schedules a repeating ScrollTimerTask that
 * posts one message to the given handler per period, and cancelTask stops it.
 */
package com.seldanix.view;

import android.os.Handler;

import java.util.Timer;

class AutoScrollTimer {


	private Timer timer;
	private ScrollTimerTask task;
	private Handler handler;
	final ScrollViewContainer container;

	public AutoScrollTimer(ScrollViewContainer scrollViewContainer,
			Handler handler) {
		container = scrollViewContainer;
		this.handler = handler;
		timer = new Timer();
	}

	/**
	 * Only the task is cancelled; the Timer and its thread stay alive so startTask can reuse them.
	 */
	public void cancelTask() {
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	/**
	 * A running task is cancelled first so only one task posts ticks at a time; the first tick
	 * fires at once (delay 0).
	 */
	public void startTask(long period) {
		if (task != null) {
			task.cancel();
			task = null;
		}
		task = new ScrollTimerTask(this, handler);
		timer.schedule(task, 0L, period);
	}
}
