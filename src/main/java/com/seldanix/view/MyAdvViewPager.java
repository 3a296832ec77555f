package com.seldanix.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 广告轮播ViewPager: turns to the next page every few seconds once started, and reports a tap on
 * a page with the current (looping) index.
 */
public class MyAdvViewPager extends ViewPager {

	private static final long SCROLL_INTERVAL = 4000L;

	int currentItem;
	private final AdvPagerHandler handler = new AdvPagerHandler(this);
	private final GestureDetector gestureDetector;
	private OnSimpleClickListener onSimpleClickListener;

	public MyAdvViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (onSimpleClickListener != null) {
					// The pager's index at the moment of the tap.
					onSimpleClickListener.onSimpleClick(getCurrentItem());
				}
				return true;
			}
		});
	}

	public GestureDetector getGestureDetector() {
		return gestureDetector;
	}

	public void setOnSimpleClickListener(OnSimpleClickListener listener) {
		onSimpleClickListener = listener;
	}

	/**
	 * Starts (or restarts) the automatic page turning.
	 */
	public void startAutoScroll() {
		// A pending turn is removed first, so repeated calls never leave two timers running.
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, SCROLL_INTERVAL);
	}

	void updateCurrentItem() {
		// The target is one past the page now shown.
		currentItem = getCurrentItem() + 1;
	}

	void scrollToItem(int item) {
		setCurrentItem(item, true);
		// Each turn schedules the next one, so turning goes on until message 0 is removed.
		handler.sendEmptyMessageDelayed(0, SCROLL_INTERVAL);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The down event also comes through the owners' touch listeners; the detector only needs
		// the rest of the gesture here to tell a tap from a swipe.
		if (ev.getAction() != MotionEvent.ACTION_DOWN) {
			gestureDetector.onTouchEvent(ev);
		}
		return super.onTouchEvent(ev);
	}
}
