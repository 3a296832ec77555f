/*
 * Runs a press-and-hold voice recording screen with playback of the last recording. Pressing the
 * record button shows the recording overlay, starts the AudioRecorder and starts a background
 * thread running RecordingRunnable. Dragging the finger more than 50 pixels above the button
 * switches to cancel mode. Releasing stops the recorder, then either deletes the file or reports
 * its path and duration. The `state` and `recordTime` fields are package-visible and shared with
 * the handler and runnable classes that receive this activity. Tapping the playback layout plays
 * `recordPath`.
 */
package com.seldanix.mobilely;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldanix.core.AudioRecorder;
import com.seldanix.core.AppUtils;
import com.seldanix.core.VoicePlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class PayDeliveryActivity extends BaseTitleActivity implements View.OnClickListener,
		View.OnTouchListener {

	/**
	 * Values set here: 11 on press, 12 once a release stops the recorder, 10 after a recording is
	 * discarded; release only stops the recorder when the value is 11.
	 */
	int state = 0; // 录音状态，11：录制中

	/**
	 * Filled in onCreate from the storage path; `recordPath` joins it with the fixed
	 * `recordFileName`, so each new recording reuses the same file path.
	 */
	private String recordDir = "";
	private TextView voiceTimeText;
	private TextView pathText;
	RelativeLayout recordLayout; // 录制界面显示对象
	private RelativeLayout playLeftLayout; // 播放语音界面显示对象
	float recordTime; // 录制时长，单位秒
	double volume; // 录制时的音量
	private TextView tipsText; // 录制提示信息显示对象
	ImageView recordIcon; // 录制界面麦克风图标显示对象
	TextView recordTimeText; // 录制时长显示对象
	ProgressBar recordProgress; // 录制进度条显示对象
	private Button recordButton;
	private String recordPath = ""; // 录音文件路径
	private String recordFileName = "record.amr"; // 录音文件名

	AudioRecorder recorder;
	boolean cancelling = false;
	private VoicePlayer player; // 声音播放器对象

	@SuppressLint("HandlerLeak")
	Handler handler = new PayDeliveryHandler(this);

	/**
	 * Must run after setContentView, because the lookups need the inflated layout; it also
	 * registers the touch and click listeners.
	 */
	private void initViews() {
		recordLayout = (RelativeLayout) findViewById(R.id.voice_record_layout_wins);

		playLeftLayout = (RelativeLayout) findViewById(R.id.voice_play_left_layout);
		tipsText = (TextView) findViewById(R.id.tv_voice_tips);
		recordTimeText = (TextView) findViewById(R.id.voice_record_time);
		voiceTimeText = (TextView) findViewById(R.id.voice_time);
		pathText = (TextView) findViewById(R.id.path_text_view);

		recordIcon = (ImageView) findViewById(R.id.iv_record);
		recordProgress = (ProgressBar) findViewById(R.id.voice_record_progressbar);
		recordButton = (Button) findViewById(R.id.record);
		recordButton.setOnTouchListener(this);

		playLeftLayout.setOnClickListener(this);
	}


	/**
	 * 录制完成
	 */
	final void onRecordFinished() {
		// The float duration is truncated by the int cast, so 2.7 seconds is shown as 2.
		Toast.makeText(this, recordPath + ";录音成功;" + (int) recordTime,
				Toast.LENGTH_LONG).show();

		pathText.setText("路径：" + recordPath + ";时长：" + (int) recordTime);
		voiceTimeText.setText(String.valueOf((int) recordTime));
		// The file is opened only to log its byte count from available(); an IOException such as a
		// missing file is printed and otherwise ignored.
		try {
			File file = new File(recordPath);
			FileInputStream fis = new FileInputStream(file);
			int size = fis.available();
			System.out.println("文件大小为：" + size);
			fis.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		// Each click builds a new VoicePlayer on the current `recordPath`, which stays empty until
		// the record button has been pressed once.
		if (v == playLeftLayout) {
			player = new VoicePlayer(recordPath);
			player.play();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		recordDir = AppUtils.getStoragePath() + "/Records/";
		System.out.println("ModelUtils.getSDPath()="
				+ AppUtils.getStoragePath());
		setContentView(R.layout.activity_delivery);
		super.initTitleView();
		this.title.setText(getResources().getString(
				R.string.pay_delivery_query));
		right.setVisibility(View.INVISIBLE);

		initViews();
		// Created after the views are bound, with null as its second argument.
		recorder = new AudioRecorder(this, null);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean ret = false;
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			try {
				v.setPressed(true);
				recordLayout.setVisibility(View.VISIBLE);
				tipsText.setText("松开手指，取消发送");
				// State becomes 11 before the recorder starts, so even if startRecording throws,
				// the release will still reach stopRecording.
				state = 11;
				recordPath = recordDir + recordFileName;
				System.out.println("mRecordPath:" + recordPath);
				try {
					recorder.startRecording();
					System.out.println("开始录音");
				} catch (IOException e2) {
					e2.printStackTrace();
				}

				Thread recordThread = new Thread(new RecordingRunnable(this));
				recordThread.start();
			} catch (Exception e) {
			}
			ret = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// The event Y is relative to the touched view, so a negative value is above its top
			// edge; for example y = -80 enters cancel mode with red text, and y = -30 leaves it.
			if (event.getY() < -50) {
				tipsText.setText("松开手指，取消发送");
				cancelling = true;
				tipsText.setTextColor(Color.RED);
			} else {
				tipsText.setText("手指上滑,取消发送");
				tipsText.setTextColor(Color.WHITE);
				cancelling = false;
			}
			ret = true;
			break;
		case MotionEvent.ACTION_UP:
			v.setPressed(false);
			recordLayout.setVisibility(View.INVISIBLE);
			if (state == 11) {
				state = 12;
				try {
					recorder.stopRecording();
					volume = 0;

				} catch (IOException e1) {
					e1.printStackTrace();
				}
				// The too-short check runs before the drag check, so a 0.8 second recording
				// released at y = -80 is reported as too short. Both discard branches delete the
				// file and reset the duration to 0.
				if (recordTime <= 1) {
					Toast.makeText(this, "录音时间过短", Toast.LENGTH_SHORT).show();
					state = 10;
					recordTime = 0;
					File file = new File(recordPath);
					file.delete();
				} else if(event.getY() < -50){
					Toast.makeText(this, "放弃录音", Toast.LENGTH_SHORT).show();
					pathText.setText("");
					state = 10;
					recordTime = 0;
					File file = new File(recordPath);
					file.delete();
				}else {
					onRecordFinished();
				}
			}
			// Calls performClick, which keeps click and accessibility handling for a view that has
			// its own touch listener.
			v.performClick();
			ret = true;
			break;
		default:
			break;
		}
		return ret;
	}
}
