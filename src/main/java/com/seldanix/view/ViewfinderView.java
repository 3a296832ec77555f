package com.seldanix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.seldanix.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描取景框: darkens the preview outside the camera's framing rectangle, draws its corners and a
 * moving scan line, and marks the possible result points the decoder reports.
 */
public final class ViewfinderView extends View {

	private static final long ANIMATION_DELAY = 30L;
	private static final int CORNER_LENGTH = 40;
	private static final int CORNER_WIDTH = 8;
	private static final int LINE_STEP = 6;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();
	private List<ResultPoint> lastResultPoints;
	private int lineTop = -1;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect frame = CameraManager.getInstance().getFramingRect();
		// Nothing is drawn until the camera has a framing rectangle.
		if (frame == null) {
			return;
		}
		int width = getWidth();
		int height = getHeight();

		// Black at alpha 0x60 out of 0xFF, so the preview stays visible through the shade.
		paint.setColor(0x60000000);
		canvas.drawRect(0, 0, width, frame.top, paint);
		// The four bands leave frame.left..frame.right and frame.top..frame.bottom unshaded, both
		// ends included.
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		paint.setColor(Color.GREEN);
		// Each corner is two bars, CORNER_LENGTH by CORNER_WIDTH, lying inside the frame.
		canvas.drawRect(frame.left, frame.top, frame.left + CORNER_LENGTH, frame.top + CORNER_WIDTH, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + CORNER_WIDTH, frame.top + CORNER_LENGTH, paint);
		canvas.drawRect(frame.right - CORNER_LENGTH, frame.top, frame.right, frame.top + CORNER_WIDTH, paint);
		canvas.drawRect(frame.right - CORNER_WIDTH, frame.top, frame.right, frame.top + CORNER_LENGTH, paint);
		canvas.drawRect(frame.left, frame.bottom - CORNER_WIDTH, frame.left + CORNER_LENGTH, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - CORNER_LENGTH, frame.left + CORNER_WIDTH, frame.bottom, paint);
		canvas.drawRect(frame.right - CORNER_LENGTH, frame.bottom - CORNER_WIDTH, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - CORNER_WIDTH, frame.bottom - CORNER_LENGTH, frame.right, frame.bottom, paint);

		// 扫描线 moves down the frame and starts again at its top.
		if (lineTop < frame.top || lineTop >= frame.bottom - LINE_STEP) {
			// Also resets on the first frame (lineTop is -1) or when the frame has moved. With top
			// 100 and bottom 400 the line runs 100, 106, ..., 394, then back to 100.
			lineTop = frame.top;
		} else {
			lineTop += LINE_STEP;
		}
		canvas.drawRect(frame.left + CORNER_WIDTH, lineTop, frame.right - CORNER_WIDTH, lineTop + 2, paint);

		// Points come in the coordinates of the frame-sized image the decoder reads.
		List<ResultPoint> currentPoints;
		// Swapped under the same lock as addResultPoint(), so points the decoding thread adds
		// while drawing go into the new list and are not lost.
		synchronized (this) {
			currentPoints = possibleResultPoints;
			possibleResultPoints = new ArrayList<ResultPoint>();
		}
		paint.setColor(Color.YELLOW);
		for (ResultPoint point : currentPoints) {
			canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0F, paint);
		}
		if (lastResultPoints != null) {
			// Set after setColor, so only the older points are faded; the next setColor brings
			// back full alpha.
			paint.setAlpha(0x80);
			for (ResultPoint point : lastResultPoints) {
				canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 3.0F, paint);
			}
		}
		// This frame's points are drawn once more, smaller and faded, on the next frame; an empty
		// frame clears them.
		lastResultPoints = currentPoints.isEmpty() ? null : currentPoints;

		// Redraws only the frame area every 30 ms, which moves the scan line and keeps onDraw
		// running.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}

	/**
	 * Redraws the viewfinder, e.g. when scanning starts again.
	 */
	public void drawViewfinder() {
		invalidate();
	}

	/**
	 * Called from the decoding thread; the point is drawn on the next frame.
	 */
	public synchronized void addResultPoint(ResultPoint point) {
		possibleResultPoints.add(point);
	}
}
