/*
 * Splits the height into 27 equal cells, one per letter. The touched cell is highlighted and
 * reported, and lifting the finger clears the highlight.
 */
package com.seldanix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字母索引条: "#" and A-Z from top to bottom; touching or sliding over a letter reports it.
 */
public class MyLetterListView extends View {

	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTextSelectedListener listener;
	private int chosen = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchingLetterChangedListener(OnTextSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cell = (float) getHeight() / LETTERS.length;
		paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == chosen ? Color.rgb(0xD9, 0x23, 0x2D) : Color.DKGRAY);
			// The baseline sits at the bottom of cell i, less half the room left above the text.
			// Example for height 540: cell 20 and text size 16 when the width allows, so "#" has
			// baseline 18.
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - (cell - paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Example: y 100 on a 540-high bar gives index 5, "E". Touches above or below the bar give
		// indexes out of range.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Reports only on a change of letter, so sliding within one cell fires once;
			// out-of-range indexes are ignored.
			if (index != chosen && index >= 0 && index < LETTERS.length) {
				chosen = index;
				if (listener != null) {
					listener.onTextSelected(LETTERS[index]);
				}
				invalidate();
			}
			break;
		// Up, cancel and any other action clear the highlight.
		default:
			chosen = -1;
			invalidate();
			break;
		}
		// Always true, so the view keeps receiving the moves that follow a down.
		return true;
	}
}
