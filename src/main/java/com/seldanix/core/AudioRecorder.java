/*
 * Records microphone audio to one AMR file under the app storage path, uploads it, and hands the
 * server path back to a WebView JavaScript callback or to a PathListener. Calls to startRecording
 * and stopRecording bracket a recording. After an upload, RecordUploadCallback stores the returned
 * path in remoteFilePath and calls notifyUploadDone. That sends the path through PathNotifier on a
 * new thread to UploadHandler. If uploadAudio has set a WebView, the page gets the path; otherwise
 * the listener does.
 */
package com.seldanix.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.webkit.WebView;

import com.seldanix.app.RecommendApplication;
import com.seldanix.mobilely.net.AsyncHttpClient;
import com.seldanix.mobilely.net.http.FormParams;
import com.seldanix.mobilely.net.http.UploadCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

// 录音类
public class AudioRecorder {

	Context context;

	private MediaRecorder recorder;

	private String recordDir = "";
	private String recordPath;
	/**
	 * Every recording writes to this same file name, so only the latest recording is kept and
	 * uploaded.
	 */
	private String fileName = "record.amr";

	private ApiClient session;

	private UploadCallback uploadCallback = new RecordUploadCallback(this);

	final PathListener listener;

	WebView webView;
	String jsCallback;

	String remoteFilePath = "";

	public AudioRecorder(Context context, PathListener listener) {
		this.context = context;
		this.listener = listener;
		// The context must be an Activity whose application is a RecommendApplication, or these
		// casts throw.
		session =  ((RecommendApplication) ((Activity) context).getApplication())
		.getApiClient();
		recordDir = (new StringBuilder()).append(
				AppUtils.getStoragePath()).append("/Records/").toString();
		recordPath = (new StringBuilder()).append(recordDir).append(fileName)
				.toString();
	}

	@TargetApi(16)
	public void startRecording() throws IOException {
		String status = Environment.getExternalStorageState();
		// 判断有没有SD卡
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			throw new IOException("SD Card is not mounted,It is  "
					+ status + ".");
		}

		// 检查存储目录
		File directory = new File(recordPath).getParentFile();
		// Recording needs mounted external storage and an existing parent directory. A failed
		// mkdirs aborts with IOException before any MediaRecorder is created.
		if (!directory.exists() && !directory.mkdirs()) {
			throw new IOException("Path to file could not be created");
		}

		// MediaRecorder needs this order: source, output format, encoder and sampling rate, output
		// file, then prepare and start. 8000 Hz is the narrowband AMR rate.
		recorder = new MediaRecorder();
		// 指定使用mic作为声音源
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// 指定录音的输出格式
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		// 指定音频编码方式
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		// 设置MediaRecorder的音频采样率
		recorder.setAudioSamplingRate(8000);

		// 指定录音文件
		recorder.setOutputFile(recordPath);
		recorder.prepare();
		recorder.start();
	}

	/**
	 * Keeps the WebView and callback name so that UploadHandler later sends the returned path into
	 * the page instead of to the listener.
	 */
	public void uploadAudio(WebView webView, String callback) {
		this.webView = webView;
		this.jsCallback = callback;
		File file = getRecordFile();
		if (file == null) {
			System.out.println("文件为空！！！");
		} else {
			FormParams params = new FormParams();
			try {
				params.put("upfile", file);
				params.put("csrf_test_name", session.getTokenValue());
				AsyncHttpClient httpClient = new AsyncHttpClient();
				httpClient.setCookieStore(session);
				httpClient.post("https://mobile-host.example/tools/webapi/pubAudio", params,
						uploadCallback);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Does nothing when no recording is active. Nulling the recorder makes getMaxAmplitude return
	 * 0 from then on.
	 */
	public void stopRecording() throws IOException {
		if (recorder != null) {
			recorder.stop();
			recorder.release();
			recorder = null;
		}
	}

	public File getRecordFile() {
		return new File(recordPath);
	}

	public double getMaxAmplitude() {
		return recorder != null ? (double) recorder.getMaxAmplitude() : 0.0D;
	}

	/**
	 * Same upload as uploadAudio, but webView and jsCallback are left unchanged. The path goes to
	 * the listener unless an earlier uploadAudio set a WebView.
	 */
	public void uploadRecording() {
		File file = getRecordFile();
		if (file == null) {
			System.out.println("文件为空！！！");
		} else {
			FormParams params = new FormParams();
			try {
				params.put("upfile", file);
				params.put("csrf_test_name", session.getTokenValue());
				AsyncHttpClient httpClient = new AsyncHttpClient();
				httpClient.setCookieStore(session);
				httpClient.post("https://mobile-host.example/tools/webapi/pubAudio", params,
						uploadCallback);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	public void notifyUploadDone() {
		Handler handler = new UploadHandler(this);
		PathNotifier notifier = new PathNotifier(this, handler);
		new Thread(notifier).start();
	}
}
