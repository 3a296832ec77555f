/*
 * Keeps at most one pending finish task on a single daemon thread. Each onActivity call cancels
 * that task and schedules a fresh one. shutdown cancels it and stops the executor.
 */
package com.seldanix.scan;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 扫码界面闲置 5 分钟后关闭它，以免相机一直开着
 */
public final class InactivityTimer {

	private static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

	private final ScheduledExecutorService executor;
	private final Activity activity;
	private ScheduledFuture<?> finishFuture;

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable runnable) {
				Thread thread = new Thread(runnable);
				// A daemon thread, so this idle thread does not keep the process from exiting.
				thread.setDaemon(true);
				return thread;
			}
		});
		onActivity();
	}

	/**
	 * Starts the idle time again from zero.
	 */
	public void onActivity() {
		cancel();
		finishFuture = executor.schedule(new FinishListener(activity), INACTIVITY_DELAY_SECONDS,
				TimeUnit.SECONDS);
	}

	private void cancel() {
		if (finishFuture != null) {
			// Passing true interrupts the task if it has already started.
			finishFuture.cancel(true);
			finishFuture = null;
		}
	}

	public void shutdown() {
		cancel();
		// After shutdown the executor rejects new tasks, so onActivity must not be called again.
		executor.shutdown();
	}
}
