/*
 * Plays one audio file per call with a new MediaPlayer, released when playback ends or setup
 * fails.
 */
package com.seldanix.core;

import android.media.MediaPlayer;

/**
 * 播放本地录音文件
 */
public class VoicePlayer {

	private final String path;

	public VoicePlayer(String path) {
		this.path = path;
	}

	public void play() {
		MediaPlayer player = new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		try {
			player.setDataSource(path);
			// prepare blocks the calling thread until the file is ready.
			player.prepare();
			player.start();
		} catch (Exception e) {
			player.release();
			e.printStackTrace();
		}
	}
}
