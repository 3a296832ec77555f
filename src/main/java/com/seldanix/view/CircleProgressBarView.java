/*
 * Draws a ring sized to the view's smaller side: a grey circle, a red arc sweeping clockwise from
 * the top for the share done, and the percent centred. setMax and setProgress only store the value
 * and redraw.
 */
package com.seldanix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形上传进度: a grey ring with the done part drawn over it and the percent in the middle.
 */
public class CircleProgressBarView extends View {

	private int max = 100;
	private int progress;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public CircleProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		// Example for a 200 by 200 view: stroke 20 and radius 80, so the ring spans 70 to 90 from
		// the centre and stays inside the view.
		float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawCircle(cx, cy, radius, paint);
		// The long product keeps 100 times progress from overflowing, and a max of 0 or less shows
		// 0. Example: progress 3 of 8 gives 37, a sweep of 133.2 degrees.
		int percent = max > 0 ? (int) (100L * progress / max) : 0;
		paint.setColor(Color.rgb(0xD9, 0x23, 0x2D));
		canvas.drawArc(oval, -90, 360f * percent / 100, false, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(radius * 0.6f);
		paint.setTextAlign(Paint.Align.CENTER);
		// Ascent is negative, so subtracting half of descent plus ascent puts the text's vertical
		// middle on cy.
		canvas.drawText(percent + "%", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
