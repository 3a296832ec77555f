/*
 * TimerTask that posts one empty message to the handler each time it runs.
 */
package com.seldanix.view;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

class ScrollTimerTask extends TimerTask {

	final AutoScrollTimer scheduler;
	private Handler handler;

	public ScrollTimerTask(AutoScrollTimer scrollTimer, Handler handler) {
		super();
		scheduler = scrollTimer;
		this.handler = handler;
	}

	public void run() {
		// run executes on the Timer's background thread; sending the message hands the step to the
		// handler's looper thread, where views may be touched.
		Message message = handler.obtainMessage();
		message.sendToTarget();
	}
}
