/*
 * Rewinds a MediaPlayer to position 0 when playback completes, so the next start plays from the
 * beginning.
 */
package com.seldanix.mobilely;

import android.media.MediaPlayer;

/**
 * Rewinds the player when playback has completed.
 */
class BeepCompletionListener implements MediaPlayer.OnCompletionListener {
	final MipcaActivityCapture capture;

	BeepCompletionListener(MipcaActivityCapture capture) {
		this.capture = capture;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		mediaPlayer.seekTo(0);
	}
}
