package com.seldanix.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * 管理扫码用的相机：打开/关闭、预览、取帧和自动对焦。界面为竖屏，
 * 预览帧由解码线程转成竖向后再裁出取景框部分。
 */
public final class CameraManager {

	/**
	 * Delay before focusing again once a focus has finished.
	 */
	static final long AUTO_FOCUS_INTERVAL = 1500L;

	private static CameraManager cameraManager;

	private final PreviewFrameCallback previewCallback;
	private final AutoFocusListener autoFocusListener;
	/**
	 * Screen size in portrait, x the shorter side.
	 */
	private final Point screenResolution;
	/**
	 * Preview size as the camera gives it, x the longer side.
	 */
	Point cameraResolution;
	private Camera camera;
	private Rect framingRect;
	private boolean previewing;

	/**
	 * Only the first call creates the instance. getInstance returns null before it.
	 */
	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager getInstance() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Ordered by length, so the result is the same whichever way the device is held when init
		// runs.
		screenResolution = new Point(Math.min(metrics.widthPixels, metrics.heightPixels),
				Math.max(metrics.widthPixels, metrics.heightPixels));
		previewCallback = new PreviewFrameCallback(this);
		autoFocusListener = new AutoFocusListener();
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no back-facing camera");
			}
			camera.setPreviewDisplay(holder);
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = findPreviewSize(parameters);
			parameters.setPreviewSize(size.width, size.height);
			cameraResolution = new Point(size.width, size.height);
			camera.setParameters(parameters);
			// Turns only the on-screen preview to portrait. Preview frames still arrive in the
			// camera's landscape layout.
			camera.setDisplayOrientation(90);
		}
	}

	/**
	 * The supported preview size nearest the screen, compared side by side in landscape.
	 */
	private Camera.Size findPreviewSize(Camera.Parameters parameters) {
		Camera.Size best = parameters.getPreviewSize();
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes == null) {
			return best;
		}
		int bestDiff = Integer.MAX_VALUE;
		for (Camera.Size size : sizes) {
			// Camera sizes are landscape, so width is matched to the screen's longer side. For a
			// 720x1280 screen, 1280x720 scores 0.
			int diff = Math.abs(size.width - screenResolution.y) + Math.abs(size.height - screenResolution.x);
			if (diff < bestDiff) {
				bestDiff = diff;
				best = size;
			}
		}
		return best;
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			previewing = false;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.stopPreview();
			// With both handlers cleared, a frame or focus result that arrives after the stop
			// sends no message.
			previewCallback.setHandler(null, 0);
			autoFocusListener.setHandler(null, 0);
			previewing = false;
		}
	}

	/**
	 * The next preview frame goes to handler as message: obj the YUV data, arg1/arg2 its
	 * width/height.
	 */
	public void requestPreviewFrame(Handler handler, int message) {
		if (camera != null && previewing) {
			previewCallback.setHandler(handler, message);
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/**
	 * When the focus has finished, message is sent to handler AUTO_FOCUS_INTERVAL later.
	 */
	public void requestAutoFocus(Handler handler, int message) {
		if (camera != null && previewing) {
			autoFocusListener.setHandler(handler, message);
			camera.autoFocus(autoFocusListener);
		}
	}

	/**
	 * 取景框在屏幕上的位置：居中的正方形，边长为屏幕宽度的 5/8
	 */
	public Rect getFramingRect() {
		if (framingRect == null) {
			// For a screen 720 wide and 1280 tall, side is 450, left 135 and top 415.
			int side = screenResolution.x * 5 / 8;
			int left = (screenResolution.x - side) / 2;
			int top = (screenResolution.y - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/**
	 * Crops the framing rectangle out of a portrait frame (already turned upright, so width is the
	 * camera's shorter side).
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		// Works on a copy, so the cached framing rectangle is not scaled in place.
		Rect rect = new Rect(getFramingRect());
		// Multiplying before dividing keeps integer precision. For a 720x1280 screen and a 480x640
		// frame, left 135 becomes 90 and top 415 becomes 207.
		rect.left = rect.left * width / screenResolution.x;
		rect.right = rect.right * width / screenResolution.x;
		rect.top = rect.top * height / screenResolution.y;
		rect.bottom = rect.bottom * height / screenResolution.y;
		return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
				rect.width(), rect.height(), false);
	}
}
