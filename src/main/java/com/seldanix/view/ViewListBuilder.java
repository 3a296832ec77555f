/*
 * Builds the page views for an image carousel. Each constructor stores one source list and sets
 * mode. buildViews then inflates one item view per entry, starts an asynchronous image load into
 * it, and returns the views in list order.
 */
package com.seldanix.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldanix.model.CarouselItem;
import com.seldanix.model.RecommendAdv;
import com.seldanix.mobilely.R;

import java.util.ArrayList;
import java.util.List;

public class ViewListBuilder {
	/**
	 * Replaced on each buildViews call; the returned list is this field.
	 */
	private List views = null;
	private List carouselItems;
	private List photos;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions imageOptions;
	private LayoutInflater inflater;
	/**
	 * Holds the last inflated item after buildViews, since each loop pass overwrites it.
	 */
	private View itemView;
	/**
	 * 1 reads RecommendAdv from photos, 2 reads CarouselItem from carouselItems; set only by the
	 * constructors.
	 */
	private int mode=0;

	/**
	 * Takes a plain Activity, while the photo mode takes a FragmentActivity; both use it only to
	 * get the inflater.
	 */
	public ViewListBuilder(Activity activity, List carouselItems,Boolean types) {
		this.carouselItems = carouselItems;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mode=2;
	}

	public ViewListBuilder(android.support.v4.app.FragmentActivity activity, List photos) {
		this.photos = photos;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mode=1;
	}

	private void initImageOptions() {
		// Shows a placeholder while loading, caches in memory and on disk, stretches to the view's
		// exact size, and uses RGB_565 bitmaps at 2 bytes per pixel with no alpha. It also resets
		// the view before each load and rounds corners with a 100 px radius.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.carousel_default).cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).resetViewBeforeLoading(true)
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(100)).build();
	}

	@SuppressLint("InflateParams")
	public List buildViews() {
		// Options and a fresh list are built on every call, so earlier results are not changed.
		initImageOptions();
		views = new ArrayList();
		if (mode == 1) {
			System.out.println("mlist.size: " + photos.size());
			for (int i = 0; i < photos.size(); i++) {
				RecommendAdv recommendAdv = (RecommendAdv) photos.get(i);
				ItemHolder holder = new ItemHolder(this);
				// Inflated without a parent, so the layout root's XML layout parameters are not
				// applied here.
				itemView = inflater.inflate(R.layout.item_imga, null);
				holder.imageView= (ImageView) itemView.findViewById(R.id.item_title_newsr);
				// Entries with an empty or null image URL are skipped, so the result can be
				// shorter than the source list and its indexes need not match.
				if (!TextUtils.isEmpty(recommendAdv.getImage()))
				{
					// displayImage returns at once; the placeholder shows until the loader fills
					// the view.
					imageLoader.displayImage(recommendAdv.getImage(), holder.imageView, imageOptions);
					views.add(itemView);
				}
			}
		}
		// These are separate checks, but since the constructor fixes mode, exactly one block runs.
		if (mode == 2) {
			for (int i = 0; i < carouselItems.size(); i++) {
				CarouselItem advContent = (CarouselItem) carouselItems.get(i);
				ItemHolder holder = new ItemHolder(this);
				itemView = inflater.inflate(R.layout.item_imga, null);
				holder.imageView= (ImageView) itemView.findViewById(R.id.item_title_newsr);
				if (!TextUtils.isEmpty(advContent.getImage())) {
					imageLoader.displayImage(advContent.getImage(), holder.imageView,
							imageOptions);
					views.add(itemView);
				}
			}
		}
		return views;
	}
}
