/*
 * Applies recording updates on the handler's thread for the pay-delivery screen, driven by
 * RecordingRunnable. Message 10 ends a recording that is in progress by moving state from 11 to
 * 12. Message 11 refreshes the elapsed-time text and the volume icon.
 */
package com.seldanix.mobilely;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.io.IOException;

class PayDeliveryHandler extends Handler {
	final PayDeliveryActivity activity;

	PayDeliveryHandler(PayDeliveryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10:
			// Acting only while state is 11 means the repeated 10 messages sent at the time limit
			// stop the recorder once; the first one moves state to 12.
			if (activity.state == 11) {
				activity.state = 12;// 将录音状态调为 12
				try {
					activity.recorder.stopRecording();
					// volume is reset only when stopRecording succeeds, but the layout is hidden
					// and onRecordFinished runs either way.
					activity.volume = 0;
				} catch (IOException e) {
					e.printStackTrace();
				}
				activity.recordLayout.setVisibility(View.INVISIBLE);// 收起录音画面
				activity.onRecordFinished();
			}
			break;
		case 11:
			activity.recordTimeText.setText((int) activity.recordTime + "/"
					+ 60 + " ");
			// 根据音量大小设置录音图标
			activity.recordTimeText.setText((int) activity.recordTime + "/"
					+ 60 + "″".toString());
			// The cancel icon wins over volume. Otherwise the bands are below 500, 500 to 2000,
			// 2000 to 8000, and 8000 and up; for example, 1500 shows voice_2.
			if (activity.cancelling) {
				activity.recordIcon
						.setBackgroundResource(R.drawable.voice_cancle);
			} else if (activity.volume < 500.0) {
				activity.recordIcon.setBackgroundResource(R.drawable.voice_1);
			} else if (activity.volume >= 500.0 && activity.volume < 2000.0) {
				activity.recordIcon.setBackgroundResource(R.drawable.voice_2);
			} else if (activity.volume >= 2000.0 && activity.volume < 8000.0) {
				activity.recordIcon.setBackgroundResource(R.drawable.voice_3);
			} else if (activity.volume >= 8000.0) {
				activity.recordIcon.setBackgroundResource(R.drawable.voice_4);
			}
			break;
		default:
			break;
		}

	}
}
