/*
 * Pager adapter for the guide pages: the page views live in the activity's pages list, and each
 * position's view is added to the ViewPager when instantiated and removed when destroyed.
 */
package com.seldanix.mobilely;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

// 指导页adapter实现
class GuidePagerAdapter extends PagerAdapter {

	final LoadFirstActivity activity;

	GuidePagerAdapter(LoadFirstActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.pages.size();
	}

	@Override
	public Object instantiateItem(View arg0, int arg1) {
		((ViewPager) arg0).addView((View) activity.pages.get(arg1));
		// The page view itself is returned as the key, which is why isViewFromObject can compare
		// by identity.
		return activity.pages.get(arg1);
	}

	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView((View) activity.pages.get(arg1));
	}

	// 判断是否由对象生成界面
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void startUpdate(View arg0) {
	}

	@Override
	public void finishUpdate(View arg0) {
	}
	@Override
	public Parcelable saveState() {
		// No state is saved, so restoreState has nothing to read.
		return null;
	}
	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

}
