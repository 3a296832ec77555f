/*
 * Receives ScanRunnable's outcome and always closes the progress dialog first. Message 300 passes
 * the decoded text and scanBitmap to handleResult. Message 303 shows the text in a dialog.
 */
package com.seldanix.mobilely;

import android.os.Handler;
import android.os.Message;

class ScanHandler extends Handler {
	final MipcaActivityCapture capture;

	ScanHandler(MipcaActivityCapture capture) {
		this.capture = capture;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		capture.progressDialog.dismiss();
		switch (msg.what) {
		case 300:
			capture.handleResult((String) msg.obj, capture.scanBitmap);
			break;
		case 303:
			String info = (String) msg.obj;
			capture.showDialog(info);
			break;
		}
	}
}
