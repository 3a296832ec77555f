/*
 * RelativeLayout that is always measured as a square whose side equals the width it is given.
 */
package com.seldanix.mobilely.album;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 正方形相对布局
 */
public class SquareRelativeLayout extends RelativeLayout {
	
	public SquareRelativeLayout(Context context) {
		super(context);
	}

	public SquareRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		// The measured width becomes an exact spec for both dimensions, so a 300px-wide cell is
		// laid out at 300x300 whatever the height spec. Under an UNSPECIFIED width spec
		// getDefaultSize returns 0, giving 0x0.
		int newDimensionSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		super.onMeasure(newDimensionSpec, newDimensionSpec);
	}

}
