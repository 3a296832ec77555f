/*
 * Runs on the decode thread's looper. Each decode message carries a camera frame in obj, with its
 * width in arg1 and its height in arg2. The frame is read with one reusable multi-format reader.
 * Each frame gets exactly one reply to the activity's handler, decode_succeeded or decode_failed,
 * which lets the capture handler request the next frame. A quit message ends the looper so the
 * thread can finish.
 */
package com.seldanix.scan;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.seldanix.camera.CameraManager;
import com.seldanix.mobilely.MipcaActivityCapture;
import com.seldanix.mobilely.R;

import java.util.Hashtable;

/**
 * 在解码线程中解析预览帧，结果发回界面的 handler
 */
final class DecodeHandler extends Handler {

	static final String BARCODE_BITMAP = "barcode_bitmap";

	private final MipcaActivityCapture activity;
	private final MultiFormatReader multiFormatReader;

	DecodeHandler(MipcaActivityCapture activity, Hashtable hints) {
		this.activity = activity;
		multiFormatReader = new MultiFormatReader();
		multiFormatReader.setHints(hints);
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.decode) {
			decode((byte[]) message.obj, message.arg1, message.arg2);
		} else if (message.what == R.id.quit) {
			// Ends this thread's loop; messages still queued behind quit are not handled.
			Looper.myLooper().quit();
		}
	}

	/**
	 * The camera gives landscape frames; the screen is portrait, so the luminance (Y) plane is
	 * turned a quarter clockwise before the framing rectangle is cut out of it.
	 */
	private void decode(byte[] data, int width, int height) {
		// Only the first width*height bytes, the Y plane, are read. Example with width 4 and
		// height 3: the source pixel at x=0, y=0 lands at index 2, the end of the first row of the
		// 3-wide result, so the top-left corner becomes the top-right.
		byte[] rotated = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				rotated[x * height + height - y - 1] = data[x + y * width];
			}
		}
		PlanarYUVLuminanceSource source = CameraManager.getInstance()
				.buildLuminanceSource(rotated, height, width);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		Result rawResult = null;
		try {
			// A ReaderException means no code was found in this frame, leaving rawResult null.
			rawResult = multiFormatReader.decodeWithState(bitmap);
		} catch (ReaderException re) {
		} finally {
			// Reset after every attempt so no state from this frame carries into the next.
			multiFormatReader.reset();
		}

		if (rawResult != null) {
			Message message = Message.obtain(activity.getHandler(), R.id.decode_succeeded, rawResult);
			Bundle bundle = new Bundle();
			// The thumbnail's ARGB pixels become the bitmap sent with the Result.
			bundle.putParcelable(BARCODE_BITMAP, Bitmap.createBitmap(source.renderThumbnail(),
					source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
			message.setData(bundle);
			message.sendToTarget();
		} else {
			Message.obtain(activity.getHandler(), R.id.decode_failed).sendToTarget();
		}
	}
}
