/*
 * Serves as the banner pager's touch listener and its click listener. Down touches go to the
 * pager's gesture detector, up touches perform a click, and no touch is consumed. onSimpleClick
 * maps the pager index onto the banner list and starts NewsDetailsActivity with the banner itself,
 * or MallAdvertisementActivity with its title and web URL.
 */
package com.seldanix.listener;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.seldanix.mobilely.MallAdvertisementActivity;
import com.seldanix.mobilely.NewsDetailsActivity;
import com.seldanix.model.RecommendAdv;
import com.seldanix.view.MyAdvViewPager;
import com.seldanix.view.OnSimpleClickListener;

import java.util.List;

/**
 * Touches on the news banner go to the pager's gesture detector; a tap opens the banner: its
 * news article when it has an appurl, else its web page.
 */
public class BannerTouchListener implements View.OnTouchListener, OnSimpleClickListener {

	private final Activity activity;
	private final MyAdvViewPager pager;
	private final List banners;

	public BannerTouchListener(Activity activity, MyAdvViewPager pager, List banners) {
		this.activity = activity;
		this.pager = pager;
		this.banners = banners;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pager.getGestureDetector().onTouchEvent(event);
			break;
		case MotionEvent.ACTION_UP:
			view.performClick();
			break;
		}
		// Returning false leaves the touch to the pager, so swiping still works.
		return false;
	}

	@Override
	public void onSimpleClick(int index) {
		// An empty list would make the modulo below divide by zero.
		if (banners.size() == 0) {
			return;
		}
		// The index wraps, e.g. index 7 with 3 banners opens banner 1.
		RecommendAdv adv = (RecommendAdv) banners.get(index % banners.size());
		Intent intent = new Intent();
		if (!TextUtils.isEmpty(adv.getAppUrl())) {
			intent.setClass(activity, NewsDetailsActivity.class);
			intent.putExtra("isADV", true);
			intent.putExtra("AdvEntiyt", adv);
		} else if (!TextUtils.isEmpty(adv.getWebUrl())) {
			intent.setClass(activity, MallAdvertisementActivity.class);
			intent.putExtra("name", adv.getImgTitle());
			intent.putExtra("url", adv.getWebUrl());
		} else {
			// A banner with neither URL opens nothing.
			return;
		}
		activity.startActivity(intent);
	}
}
