/*
 * Drives the scan loop from the UI thread together with the decode thread. The constructor starts
 * that thread and the preview, then asks for the first frame. Each decode_failed asks for another
 * frame, decode_succeeded hands the result to the activity, and restart_preview begins again.
 * state gates the loop: PREVIEW while a frame is awaited, SUCCESS after a hit, DONE once
 * quitSynchronously has run.
 */
package com.seldanix.scan;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.seldanix.camera.CameraManager;
import com.seldanix.mobilely.MipcaActivityCapture;
import com.seldanix.mobilely.R;
import com.seldanix.view.ViewfinderResultCallback;

import java.util.Vector;

/**
 * 扫码界面的消息处理：启动解码线程和预览，解码失败时再取一帧，成功时交给界面
 */
public final class CaptureActivityHandler extends Handler {

	private final MipcaActivityCapture activity;
	private final DecodeThread decodeThread;
	private ScanState state;

	public CaptureActivityHandler(MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		this.activity = activity;
		decodeThread = new DecodeThread(activity, decodeFormats, characterSet,
				new ViewfinderResultCallback(activity.getViewfinderView()));
		decodeThread.start();
		// SUCCESS here only lets restartPreviewAndDecode's guard pass, so it can request the first
		// frame and switch to PREVIEW.
		state = ScanState.SUCCESS;
		CameraManager.getInstance().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.auto_focus) {
			// 预览中才继续对焦，对焦结束后会再发来 auto_focus
			if (state == ScanState.PREVIEW) {
				CameraManager.getInstance().requestAutoFocus(this, R.id.auto_focus);
			}
		} else if (message.what == R.id.restart_preview) {
			restartPreviewAndDecode();
		} else if (message.what == R.id.decode_succeeded) {
			state = ScanState.SUCCESS;
			// The thumbnail the decode thread stored under BARCODE_BITMAP; message.obj holds the
			// Result.
			Bitmap barcode = message.getData().getParcelable(DecodeHandler.BARCODE_BITMAP);
			activity.onScanSuccess((Result) message.obj, barcode);
		} else if (message.what == R.id.decode_failed) {
			// 没有解出，再取一帧
			state = ScanState.PREVIEW;
			CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
		}
	}

	/**
	 * Stops the preview and the decode thread and waits for it, dropping results still queued.
	 */
	public void quitSynchronously() {
		// DONE is set first, so auto_focus or restart_preview messages still arriving do nothing.
		state = ScanState.DONE;
		CameraManager.getInstance().stopPreview();
		Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
		try {
			// Returns once the decode thread's looper has handled quit and the thread has ended.
			decodeThread.join();
		} catch (InterruptedException e) {
		}
		// Results posted before the decode thread quit are still queued here; dropping them keeps
		// onScanSuccess from running after shutdown.
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}

	private void restartPreviewAndDecode() {
		// Acts only from SUCCESS. During PREVIEW a second frame request would overlap the pending
		// one, and after DONE nothing restarts.
		if (state == ScanState.SUCCESS) {
			state = ScanState.PREVIEW;
			CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			CameraManager.getInstance().requestAutoFocus(this, R.id.auto_focus);
			activity.refreshViewfinder();
		}
	}
}
