/*
 * Keeps the advert banner's caption, page number and page count in step with the pager each time a
 * page is selected, reading everything from the host fragment's fields.
 */
package com.seldanix.fragment;

import android.support.v4.view.ViewPager;

import com.seldanix.model.RecommendAdv;

/**
 * 设置滑动页卡监听器的事件
 * 
 */
class AdvertPageListener implements ViewPager.OnPageChangeListener {

	final ColumnFragment host;

	AdvertPageListener(ColumnFragment host) {
		this.host = host;
	}

	@Override
	public void onPageSelected(int arg0) {
		// 更新当前广告页的标题和页码
		host.titleView.setText(((RecommendAdv) host.bannerList.get(host.bannerPager.getCurrentItem()
				% host.bannerList.size())).getImgTitle());
		// The page number is one-based and wraps by list size: with 3 banners and current item
		// 301, 301 % 3 = 1, so it reads 2.
		host.pageIndexView.setText(""
				+ (host.bannerPager.getCurrentItem() % host.bannerList.size() + 1));
		host.pageCountView.setText("" + host.bannerList.size());
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

}
