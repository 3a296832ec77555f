/*
 * Timing loop for RecordActivity that runs while state is 11. Every 200 ms it adds 0.2 seconds to
 * duration, samples the recorder's max amplitude into volume and sends message 11. Once duration
 * reaches 60 it sends message 10 on each pass, with no sleep, until the handler moves state away
 * from 11.
 */
package com.seldanix.mobilely;

class RecordTimerRunnable implements Runnable {
	
	final RecordActivity activity;
	
	RecordTimerRunnable(RecordActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.duration = 0;
		while (activity.state == 11) {

			if (activity.duration >= 60) {// 如果录音时间达到 60 秒
				activity.handler.sendEmptyMessage(10);
				
			} else {
				try {
					Thread.sleep(200);
					activity.duration += 0.2;// 每隔0.2秒发一条消息
					// 录音中...
					activity.volume = activity.recorder.getMaxAmplitude();
					activity.handler.sendEmptyMessage(11);
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
