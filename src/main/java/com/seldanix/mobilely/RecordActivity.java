/*
 * Runs a recording screen that starts recording as soon as it is created, using a RecordListener,
 * and starts a timer thread running RecordTimerRunnable. The cancel and upload buttons post
 * messages 12 or 10 to RecordHandler. The state field moves from 0 to 11 while recording and to 12
 * once cancelled or stopped. onDestroy stops a recording that is still in progress. If recording
 * cannot start, the screen shows a toast and closes with no result.
 */
package com.seldanix.mobilely;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldanix.core.AudioRecorder;

import java.io.IOException;

public class RecordActivity extends BaseTitleActivity implements
		View.OnClickListener {

	// 相关视图对象
	ImageView recordIcon; // 录制界面麦克风图标
	TextView totalTimeText; // 录制时长显示对象
	private Button cancelButton;
	private Button uploadButton;
	TextView maxPromptText;

	// 录制相关对象
	int secondsLeft;

	AudioRecorder recorder;
	int state = 0; // 录音状态，0：初始状态，11：录制中，12：已取消
	float duration; // 录制时长，单位秒
	double volume; // 录制时的音量

	Handler handler = new RecordHandler(this);

	private void initViews() {
		recordIcon = (ImageView) findViewById(R.id.iv_record);
		cancelButton = (Button) findViewById(R.id.bt_record_cancel);
		uploadButton = (Button) findViewById(R.id.bt_record_upload);
		totalTimeText = (TextView) findViewById(R.id.tv_record_total_time);
		maxPromptText = (TextView) findViewById(R.id.tv_record_max_prompt);

		cancelButton.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
	}

	/**
	 * 开始录音
	 */
	private void startRecording() {
		recorder = new AudioRecorder(this, new RecordListener(this));
		try {
			// State is set to 11 before starting; on failure it becomes 12, so onDestroy skips
			// stopRecording and no timer thread is started.
			state = 11;
			recorder.startRecording();
			System.out.println("开始录音");
		} catch (IOException e2) {
			e2.printStackTrace();
			// 录音无法开始：不计时，关闭界面，不返回结果
			state = 12;
			Toast.makeText(this, "录音失败", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		Thread recordThread = new Thread(new RecordTimerRunnable(this));
		recordThread.start();

	}

	@Override
	public void onClick(View v) {
		// Both buttons do nothing unless recording is in progress; cancel sets state 12 before
		// posting message 12.
		if (v == cancelButton) {
			if (state == 11) {
				state = 12;
				handler.sendEmptyMessage(12);
			}
		} else if (v == uploadButton) {
			if (state == 11) {
				// A duration of exactly 1.0 second still counts as too short and is cancelled; a
				// longer one posts 10 and leaves the state at 11.
				if (duration <= 1) {
					Toast.makeText(this, "录音时间过短", Toast.LENGTH_SHORT).show();
					state = 12;
					handler.sendEmptyMessage(12);
				} else {
					handler.sendEmptyMessage(10);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);

		initViews();
		startRecording();
	}

	@Override
	protected void onDestroy() {
		// 离开界面（如按返回键）时停止录音，计时线程随之结束
		if (state == 11) {
			state = 12;
			try {
				recorder.stopRecording();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}
}
