/*
 * Draws a switch purely from three bitmaps. The view takes the on background's size, and the state
 * only picks the background and which end the slider sits at. Until setImageResources has run, the
 * view measures normally and draws nothing.
 */
package com.seldanix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滑动开关: the "on" or "off" background with the slider at its right (on) or left (off) end.
 * Clicks are handled by the owner through an OnClickListener.
 */
public class MySlipSwitch extends View {

	private Bitmap onBackground;
	private Bitmap offBackground;
	private Bitmap slider;
	private boolean switchState;

	public MySlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageResources(int onBackgroundRes, int offBackgroundRes, int sliderRes) {
		onBackground = BitmapFactory.decodeResource(getResources(), onBackgroundRes);
		offBackground = BitmapFactory.decodeResource(getResources(), offBackgroundRes);
		slider = BitmapFactory.decodeResource(getResources(), sliderRes);
		// requestLayout is needed because the measured size comes from the new on background.
		requestLayout();
		invalidate();
	}

	public void setSwitchState(boolean on) {
		switchState = on;
		// Only a redraw, because the size does not depend on the state.
		invalidate();
	}

	public boolean getSwitchState() {
		return switchState;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (onBackground == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// The parent's specs are ignored here.
			setMeasuredDimension(onBackground.getWidth(), onBackground.getHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (onBackground == null) {
			return;
		}
		canvas.drawBitmap(switchState ? onBackground : offBackground, 0, 0, null);
		// The slider is placed by the on background's size even in the off state, so the off
		// background should match that size. Example: a 100 by 40 background with a 40 by 40
		// slider puts it at left 60 when on, 0 when off, top 0.
		float left = switchState ? onBackground.getWidth() - slider.getWidth() : 0;
		canvas.drawBitmap(slider, left, (onBackground.getHeight() - slider.getHeight()) / 2f, null);
	}
}
