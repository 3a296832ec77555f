/*
 * Decodes the image at photoPath and posts the outcome to mainHandler. A result sends 300 with the
 * decoded text. A null from decodeImage sends 303 with a not-found message.
 */
package com.seldanix.mobilely;

import android.os.Message;

class ScanRunnable implements Runnable {

	final MipcaActivityCapture capture;

	ScanRunnable(MipcaActivityCapture capture) {
		this.capture = capture;
	}

	@Override
	public void run() {
		com.google.zxing.Result rawResult = capture.decodeImage(capture.photoPath);
		if (rawResult != null) {
			Message m = capture.mainHandler.obtainMessage();
			m.what = 300;
			m.obj = rawResult.getText();
			capture.mainHandler.sendMessage(m);
		} else {
			Message m = capture.mainHandler.obtainMessage();
			m.what = 303;
			m.obj = "未发现二维码";
			capture.mainHandler.sendMessage(m);

		}
	}
}
