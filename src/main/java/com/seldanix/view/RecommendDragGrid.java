package com.seldanix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;

import com.seldanix.adapter.ChannelAdapter;

/**
 * 我的频道 grid: a long press (DragGridLongClickListener) lifts an item into a floating image that
 * follows the finger; the items it passes slide aside (DragAnimationListener commits each move to
 * the ChannelAdapter). The grid shows all of its rows, for use inside a ScrollView.
 */
public class RecommendDragGrid extends GridView {

	int downX;
	int downY;
	int startPosition;
	int dragPosition;
	int dropPosition;
	boolean isMoving = false;
	int itemHeight;
	int itemWidth;
	int itemTotalCount;
	int itemRemainder;
	int columnCount;
	int pointInItemX;
	int pointInItemY;
	int screenOffsetX;
	int screenOffsetY;
	String lastAnimationId;
	Vibrator vibrator;

	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;
	private ImageView dragImageView;

	public RecommendDragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Full height for all rows, so the grid never scrolls itself inside the ScrollView.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
		// Stored after measuring, once the grid has settled its column count.
		columnCount = getNumColumns();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Each press installs a new long-click listener that holds a copy of this down event.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			// A copy, because the event object is reused after this call returns.
			setOnItemLongClickListener(new DragGridLongClickListener(this, MotionEvent.obtain(ev)));
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The grid handles events itself only while a drag is live; otherwise it scrolls and
		// clicks as normal.
		if (dragImageView != null && dragPosition != INVALID_POSITION) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// Keeps the touched point of the item under the finger, shifted by the grid's
				// place on the screen.
				windowParams.x = x - pointInItemX + screenOffsetX;
				windowParams.y = y - pointInItemY + screenOffsetY;
				windowManager.updateViewLayout(dragImageView, windowParams);
				// No new slide while the items are still moving from the last one.
				if (!isMoving) {
					onMove(x, y);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				stopDrag();
				// Lets the parents intercept touches again once the drag ends.
				requestDisallowInterceptTouchEvent(false);
				break;
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Shows the item's bitmap in a floating window at the item's place under the finger.
	 */
	void startDrag(Bitmap bitmap, int rawX, int rawY) {
		// Removes any earlier floating image, so only one is ever on screen.
		stopDrag();
		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		windowParams.x = rawX - pointInItemX;
		windowParams.y = rawY - pointInItemY;
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The floating image takes no focus and no touches, so events keep reaching the grid.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		windowParams.format = PixelFormat.TRANSLUCENT;
		dragImageView = new ImageView(getContext());
		dragImageView.setImageBitmap(bitmap);
		dragImageView.setAlpha(0.8f);
		windowManager.addView(dragImageView, windowParams);
	}

	/**
	 * A new drag starts with nothing moved yet.
	 */
	void onDragStart() {
		// dropPosition stays equal to dragPosition until the finger reaches another item.
		dropPosition = dragPosition;
		lastAnimationId = null;
	}

	/**
	 * When the finger is over another movable item, the items between it and the dragged one
	 * slide one place towards the gap.
	 */
	private void onMove(int x, int y) {
		int position = pointToPosition(x, y);
		// The first two channels are fixed.
		if (position == INVALID_POSITION || position <= 1 || position == dragPosition) {
			return;
		}
		dropPosition = position;
		// Example: dragging from 3 to 6 shifts items 4, 5 and 6 one place each towards 3 (step 1).
		int step = dropPosition > dragPosition ? 1 : -1;
		Animation last = null;
		for (int p = dragPosition + step; p != dropPosition + step; p += step) {
			// Child indexes count from the first visible position; rows off screen give null and
			// are skipped.
			View from = getChildAt(p - getFirstVisiblePosition());
			View to = getChildAt(p - step - getFirstVisiblePosition());
			if (from == null || to == null) {
				continue;
			}
			TranslateAnimation animation = new TranslateAnimation(0, to.getLeft() - from.getLeft(),
					0, to.getTop() - from.getTop());
			// fillAfter keeps each item at its new place until the adapter rebuilds the cells.
			animation.setFillAfter(true);
			animation.setDuration(300L);
			animation.setAnimationListener(new DragAnimationListener(this));
			from.startAnimation(animation);
			last = animation;
		}
		if (last != null) {
			// Recorded so that the listener can tell this move's last animation from the others.
			lastAnimationId = last.toString();
			// isMoving stays false when no item could be animated.
			isMoving = true;
		}
	}

	private void stopDrag() {
		if (dragImageView != null) {
			windowManager.removeView(dragImageView);
			dragImageView = null;
			// Rebuilds the cells, showing the dropped item in its new place.
			((ChannelAdapter) getAdapter()).notifyDataSetChanged();
		}
	}
}
