package com.seldanix.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.seldanix.view.ViewListBuilder;

import java.util.ArrayList;
import java.util.List;

public class LoopPagerAdapter extends PagerAdapter {

	private ViewListBuilder pageBuilder;
	private List views = null;

	public LoopPagerAdapter(android.support.v4.app.FragmentActivity activity,
			List items) {
		pageBuilder = new ViewListBuilder(activity, items);
		// The page list is built twice, so each page appears as two separate view instances; this
		// keeps neighbouring wrapped positions from asking for the same view when there are few
		// pages.
		views = new ArrayList();
		views.addAll(pageBuilder.buildViews());
		views.addAll(pageBuilder.buildViews());
		
	}
	
	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// wrap the position around the page list so paging never ends
		int posi = position % views.size();
		if (posi < 0) {
			posi += views.size();
		}
	
		// A view can still be attached from an earlier position, so it is detached from its old
		// parent first; adding a view that already has a parent throws.
		View view = (View) views.get(posi);
		ViewParent vp = view.getParent();
		if (vp != null) {
			ViewGroup parent = (ViewGroup) vp;
			parent.removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		// The count is effectively unbounded, so positions run far past the list and are mapped
		// back by the modulo above; with no pages there is nothing to map, so the count is 0.
		return views.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

}
