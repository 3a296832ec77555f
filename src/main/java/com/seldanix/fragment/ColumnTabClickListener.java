/*
 * Handles a tap on a column tab by marking only the tapped child of the fragment's radioGroup as
 * selected and moving the ViewPager, without animation, to the page with the same index.
 */
package com.seldanix.fragment;

import android.view.View;

class ColumnTabClickListener implements View.OnClickListener {
	ColumnTabClickListener(RecommendFragment recommendFragment) {
		fragment = recommendFragment;
	}

	@Override
	public void onClick(View view) {
		for (int i = 0; i < fragment.radioGroup.getChildCount(); i++) {
			View child = fragment.radioGroup.getChildAt(i);
				if (child != view) {
				child.setSelected(false);
			} else {
				child.setSelected(true);
				fragment.viewPager.setCurrentItem(i, false);
			}
		}
	}
	final RecommendFragment fragment;
}
