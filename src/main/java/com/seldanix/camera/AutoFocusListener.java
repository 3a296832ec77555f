package com.seldanix.camera;

import android.hardware.Camera;
import android.os.Handler;

/**
 * Tells the handler, after a pause, that a focus has finished, so it can ask for the next one.
 */
final class AutoFocusListener implements Camera.AutoFocusCallback {

	private Handler handler;
	private int message;

	void setHandler(Handler handler, int message) {
		this.handler = handler;
		this.message = message;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (handler != null) {
			handler.sendMessageDelayed(handler.obtainMessage(message, success),
					CameraManager.AUTO_FOCUS_INTERVAL);
			// Cleared after one delivery, so each requestAutoFocus gives at most one message. Its
			// obj is the Boolean success.
			handler = null;
		}
	}
}
