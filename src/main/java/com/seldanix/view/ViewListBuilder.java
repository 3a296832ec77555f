package com.seldanix.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.seldanix.h.b.d_2;
import com.seldanix.h.b.e_2;
import com.seldanix.h.b.f_2;
import com.seldanix.model.CarouselItem;
import com.seldanix.model.RecommendAdv;
import com.seldanix.mobilely.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one image view per item that has an image; items with an empty image URL are skipped, so
 * the list can be shorter than the input.
 */
public class ViewListBuilder {
	private List views = null;
	private List newsItems;
	private List photos;
	protected f_2 imageLoader = f_2.a();
	private d_2 imageOptions;
	private LayoutInflater inflater;
	private View itemView;
	/**
	 * 1 reads RecommendAdv from photos, 2 reads CarouselItem from newsItems; set only by the
	 * constructors.
	 */
	private int mode=0;

	/**
	 * The types argument is unused; this constructor selects mode 2.
	 */
	public ViewListBuilder(Activity activity, List photos,Boolean types) {
		this.newsItems = photos;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mode=2;
	}

	public ViewListBuilder(android.support.v4.app.k activity, List photos) {
		this.photos = photos;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mode=1;
	}

	private void initImageOptions() {
		imageOptions = new e_2()
				.b(R.drawable.carousel_default).b(true).c(true)
				.e(true).a(com.seldanix.h.b.a.e.EXACTLY_STRETCHED)
				.a(Bitmap.Config.RGB_565).e(true).a(true)
				.a(new com.seldanix.h.b.c.b_2(100)).a();
	}

	@SuppressLint("InflateParams")
	public List buildViews() {
		initImageOptions();
		views = new ArrayList();
		if (mode == 1) {
			System.out.println("mlist.size: " + photos.size());
			for (int i = 0; i < photos.size(); i++) {
				RecommendAdv recommendAdv = (RecommendAdv) photos.get(i);
				ItemHolder holder = new ItemHolder(this);
				itemView = inflater.inflate(R.layout.item_imga, null);
				holder.imageView= (ImageView) itemView.findViewById(R.id.item_title_newsr);
				if (!TextUtils.isEmpty(recommendAdv.getImage()))
				{
					imageLoader.a(recommendAdv.getImage(), holder.imageView, imageOptions);
					views.add(itemView);
				}
			}
		}
		if (mode == 2) {
			for (int i = 0; i < newsItems.size(); i++) {
				CarouselItem advContent = (CarouselItem) newsItems.get(i);
				ItemHolder holder = new ItemHolder(this);
				itemView = inflater.inflate(R.layout.item_imga, null);
				holder.imageView= (ImageView) itemView.findViewById(R.id.item_title_newsr);
				if (!TextUtils.isEmpty(advContent.getImage())) {
					imageLoader.a(advContent.getImage(), holder.imageView,
							imageOptions);
					views.add(itemView);
				}
			}
		}
		return views;
	}
}
