/*
 * Timing loop for the pay-delivery screen that runs while state is 11. Every 200 ms it adds 0.2 to
 * recordTime and mirrors the truncated value on a progress bar with a maximum of 60. At 60 or more
 * it sends message 10.
 */
package com.seldanix.mobilely;

class RecordingRunnable implements Runnable {
	final PayDeliveryActivity activity;

	RecordingRunnable(PayDeliveryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.recordTime = 0;
		activity.recordProgress.setMax(60);
		while (activity.state == 11) {
			if (activity.recordTime >= 60) {// 如果录音时间达到 60 秒
				activity.handler.sendEmptyMessage(10);
			} else {
				try {
					Thread.sleep(200);
					activity.recordTime += 0.2;
					activity.recordProgress.setProgress((int) activity.recordTime);
					// State is checked again after the sleep, so no volume sample or message 11 is
					// sent once recording stops during the wait.
					if (activity.state == 11) {
						// 录音中...
						activity.volume = activity.recorder.getMaxAmplitude();
						activity.handler.sendEmptyMessage(11);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}
	}

}
