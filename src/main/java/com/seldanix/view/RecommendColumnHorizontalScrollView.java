package com.seldanix.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 栏目标签横向滚动条: shows the left/right shades only while there are more tabs hidden on that side.
 */
public class RecommendColumnHorizontalScrollView extends HorizontalScrollView {

	private View content;
	private ImageView leftShade;
	private ImageView rightShade;

	public RecommendColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Takes the tab row and the two shades; the activity, screen width, more-button layout and
	 * root are the page's and need nothing from this view.
	 */
	public void setParam(Activity activity, int screenWidth, LinearLayout content,
			ImageView leftShade, ImageView rightShade, LinearLayout moreLayout, RelativeLayout root) {
		this.content = content;
		this.leftShade = leftShade;
		this.rightShade = rightShade;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Also updated after layout, so the shades are right before any scrolling, e.g. both
		// hidden when all tabs fit.
		super.onLayout(changed, l, t, r, b);
		updateShades();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateShades();
	}

	private void updateShades() {
		// Before setParam() there is nothing to update.
		if (content == null) {
			return;
		}
		int x = getScrollX();
		leftShade.setVisibility(x > 0 ? View.VISIBLE : View.GONE);
		// Example: a 320 px view over a 500 px tab row shows the right shade until the scroll
		// reaches 180.
		rightShade.setVisibility(x + getWidth() < content.getWidth() ? View.VISIBLE : View.GONE);
	}
}
