/*
 * Wraps one local audio file with a session and an upload callback. It can post the file as a
 * multipart form to the audio upload endpoint, or play it locally through MediaPlayer.
 */
package com.seldanix.core;

import android.media.MediaPlayer;

import com.seldanix.mobilely.net.AsyncHttpClient;
import com.seldanix.mobilely.net.http.FormParams;
import com.seldanix.mobilely.net.http.UploadCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

// 上传音频类
public class AudioClip {

	private File file;

	private ApiClient session;

	private UploadCallback uploadCallback;

	public AudioClip(ApiClient session, File file, UploadCallback uploadCallback) {
		this.session = session;
		this.file = file;
		this.uploadCallback = uploadCallback;
	}

	public File getFile() {
		return file != null ? file : null;
	}

	/**
	 * Sends the file under "upfile" with the session's CSRF token, and uses the session as the
	 * client's cookie store. The server reply goes to the callback given to the constructor. A
	 * FileNotFoundException is only printed, so no request is made.
	 */
	public void upload() {
		FormParams params = new FormParams();
		try {
			params.put("upfile", getFile());
			params.put("csrf_test_name", session.getTokenValue());
			AsyncHttpClient httpClient = new AsyncHttpClient();
			httpClient.setCookieStore(session);
			httpClient.post("https://mobile-host.example/tools/webapi/pubAudio",
					params, uploadCallback);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prepares synchronously and then starts playback; each listed exception is only printed.
	 */
	public void play() {
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(file.getAbsolutePath());
			player.prepare();
			player.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
