/*
 * Delivers one preview frame per request: setHandler arms it, onPreviewFrame sends the bytes with
 * the camera preview width and height as arg1 and arg2, then clears the handler so later frames
 * are dropped until it is armed again.
 */
package com.seldanix.camera;

import android.hardware.Camera;
import android.os.Handler;

/**
 * Hands one preview frame to the handler that asked for it.
 */
final class PreviewFrameCallback implements Camera.PreviewCallback {

	private final CameraManager cameraManager;
	private Handler handler;
	private int message;

	PreviewFrameCallback(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
	}

	void setHandler(Handler handler, int message) {
		this.handler = handler;
		this.message = message;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (handler != null) {
			handler.obtainMessage(message, cameraManager.cameraResolution.x,
					cameraManager.cameraResolution.y, data).sendToTarget();
			handler = null;
		}
	}
}
