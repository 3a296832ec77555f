/*
 * Pages a ViewPager through two parallel lists: Page records in items and prebuilt ImageViews in
 * views, one per position. instantiateItem attaches the view for a position and loads that page's
 * big layout image into it with rounded corners; destroyItem detaches it again. The page count
 * comes from items, so views must be at least as long.
 */
package com.seldanix.adapter;

import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.seldanix.mobilely.R;
import com.seldanix.model.Page;

import java.util.ArrayList;
import java.util.List;

public class PageViewAdapter extends PagerAdapter {

	private ArrayList items; // 列表数据

	protected ImageLoader imageLoader = ImageLoader.getInstance();// 异步图片加载类
	private List views;

	private DisplayImageOptions imageOptions;

	public PageViewAdapter(ArrayList list, List views) {
		super();
		this.items = list;
		this.views = views;
		initOptions();

	}

	/**
	 * Shows a placeholder while loading and clears the view first, so a reused view does not flash
	 * its old image. Caches on disk only, and decodes in RGB_565 with a 100 pixel corner radius.
	 */
	private void initOptions() {
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.voice_default)
				.cacheInMemory(false)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(100))
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	@Override
	public Parcelable saveState() {
		// No paging state is saved; restoreState likewise ignores what it is given.
		return null;
	}
	
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final Page news = (Page) items.get(position);
		// The element must be an ImageView with no parent, since it is also cast for the image
		// load below.
		container.addView((View) views.get(position));
		imageLoader.displayImage(news.getLayoutImageBig(),
				(ImageView) views.get(position), imageOptions);
		return views.get(position);
	}

	@Override
	public void startUpdate(View container) {

	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Neither setter calls notifyDataSetChanged, so the caller must do so after replacing the
	 * lists.
	 */
	public void setItems(ArrayList items) {
		this.items = items;
	}

	public void setViews(List views) {
		this.views = views;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		return view == object;
	}

}
