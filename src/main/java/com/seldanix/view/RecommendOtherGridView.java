package com.seldanix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 其他频道 grid: shows all of its items at full height, inside the channel page's scrolling.
 */
public class RecommendOtherGridView extends GridView {

	public RecommendOtherGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Full height for all items, so the grid never scrolls itself and the page around it does
		// the scrolling.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
