/*
 * Handles messages from RecordTimerRunnable on the handler's thread. Message 10 stops a running
 * recording and uploads it. Message 11 updates the volume icon and the remaining-seconds text.
 * Message 12 stops the recorder, clears duration and finishes the activity.
 */
package com.seldanix.mobilely;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;

class RecordHandler extends Handler {

	final RecordActivity activity;

	RecordHandler(RecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10: {
			// The state check means only the first 10 message stops the recorder. uploadRecording
			// below still runs for every 10 message, whether or not this block ran.
			if (activity.state == 11) {
				System.out.println("正在录音");

				activity.state = 12;// 将录音状态调为 12

				try {
					activity.recorder.stopRecording();
					activity.volume = 0;

				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			activity.recorder.uploadRecording();
			break;
		}

		case 11: {
			//change the volume bg
			if( activity.volume < 500.0){
				activity.recordIcon.setBackgroundResource(R.drawable.ly01);
			}else if(activity.volume >= 500.0 && activity.volume < 2000.0){
				activity.recordIcon.setBackgroundResource(R.drawable.ly02);
			}else if(activity.volume >= 2000.0 && activity.volume < 4000.0){
				activity.recordIcon.setBackgroundResource(R.drawable.ly03);
			}else if(activity.volume >= 4000.0 && activity.volume < 6000.0){
				activity.recordIcon.setBackgroundResource(R.drawable.ly04);
			}else if(activity.volume >= 6000.0 && activity.volume < 8000.0){
				activity.recordIcon.setBackgroundResource(R.drawable.ly05);
			}else if(activity.volume >= 8000.0){
				activity.recordIcon.setBackgroundResource(R.drawable.ly06);
			}
			//设置最多录音时间为1min，并改变文字提示效果			
			activity.secondsLeft = 60 - (int)activity.duration;
			activity.totalTimeText.setText(activity.secondsLeft + "");				
			if(activity.secondsLeft > 0 && activity.secondsLeft <= 10){
				activity.maxPromptText.setVisibility(View.INVISIBLE);
			}else if(activity.secondsLeft == 0){
				activity.maxPromptText.setVisibility(View.VISIBLE);
				activity.maxPromptText.setText("已停止！录音时间超长");
			}
			
			break;
		}

		case 12: {
			try {
				activity.recorder.stopRecording();// 取消
				// duration is cleared and the activity finished only if stopRecording does not
				// throw; after an exception the screen stays open.
				activity.duration = 0;
				Toast.makeText(activity, "取消录音", Toast.LENGTH_SHORT).show();
				activity.finish();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		}

		default:
			break;
		}
	}
}
