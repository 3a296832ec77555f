package com.seldanix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 上下两页容器: two scrolling children, one above the other. At the bottom of the first, pulling
 * up brings the second in; at the top of the second, pulling down brings the first back. When the
 * finger lifts, the pages glide (ScrollHandler, AutoScrollTimer) to whichever is mostly shown.
 */
public class ScrollViewContainer extends RelativeLayout {

	private static final long SCROLL_PERIOD = 2L;

	/** 0 glides up to the second page, 1 glides down to the first, 2 has arrived. */
	int state = 2;
	/** Offset of the first page's top; 0 shows the first page, -viewHeight the second. */
	float moveLength = 0.0F;
	int currentViewIndex = 0;
	boolean canPullUp = false;
	boolean canPullDown = false;
	int viewHeight;
	AutoScrollTimer timer;
	OnBottomReachedListener bottomListener;

	private View topView;
	private View bottomView;
	private float lastY;

	public ScrollViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		timer = new AutoScrollTimer(this, new ScrollHandler(this));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		topView = getChildAt(0);
		bottomView = getChildAt(1);
		// The first page is watched for reaching its bottom, the second for being at its top.
		topView.setOnTouchListener(new WebBottomTouchListener(this));
		bottomView.setOnTouchListener(new WebTopTouchListener(this));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Starting point for the first move's dy.
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - lastY;
			lastY = ev.getY();
			if ((currentViewIndex == 0 && canPullUp) || (currentViewIndex == 1 && canPullDown)) {
				// Clamped to [-viewHeight, 0]: with a viewHeight of 800, a drag of -900 from 0
				// stops at -800 and the second page fills the view.
				moveLength = Math.max(-viewHeight, Math.min(0.0F, moveLength + dy));
				// Reaching either end switches the current page, so further pulls follow that
				// page's own flag.
				if (moveLength == 0.0F) {
					currentViewIndex = 0;
				} else if (moveLength == -viewHeight) {
					currentViewIndex = 1;
				} else {
					// While the pages move, the page under the finger must not scroll too.
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
				// onLayout places both pages from moveLength.
				requestLayout();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Nothing to glide when one page already fills the view.
			if (!atRest()) {
				// Half or more pulled goes to the second page: with a viewHeight of 800, -400
				// glides up (0) and -399 glides back down (1).
				state = moveLength <= -viewHeight / 2.0F ? 0 : 1;
				timer.startTask(SCROLL_PERIOD);
			}
			break;
		}
		// The event, possibly turned into a cancel, still goes on to the children.
		return super.dispatchTouchEvent(ev);
	}

	private boolean atRest() {
		return moveLength == 0.0F || moveLength == -viewHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The full distance between the two resting offsets, 0 and -viewHeight.
		viewHeight = getMeasuredHeight();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int top = (int) moveLength;
		// The second page sits directly under the first, so both move together by moveLength.
		topView.layout(0, top, getMeasuredWidth(), top + topView.getMeasuredHeight());
		top += topView.getMeasuredHeight();
		bottomView.layout(0, top, getMeasuredWidth(), top + bottomView.getMeasuredHeight());
	}
}
