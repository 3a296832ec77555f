/*
 * Keeps a RecommendFragment's tab strip in step with its ViewPager: when a page is selected, the
 * pager is set to it without animation and selectColumn scrolls to and highlights the matching
 * tab.
 */
package com.seldanix.fragment;

import android.support.v4.view.ViewPager;

class ColumnPageChangeListener implements ViewPager.OnPageChangeListener {
	ColumnPageChangeListener(RecommendFragment recommendFragment) {
		fragment = recommendFragment;
	}

	@Override
	public void onPageScrollStateChanged(int value) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		fragment.viewPager.setCurrentItem(position, false);
		fragment.selectColumn(position);
	}

	final RecommendFragment fragment;
}
