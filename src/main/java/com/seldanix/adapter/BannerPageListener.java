/*
 * Listener that keeps a row of indicator dots in step with a ViewPager: only page selection
 * changes anything, and the scroll callbacks are left empty.
 */
package com.seldanix.adapter;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.seldanix.mobilely.R;

public class BannerPageListener implements ViewPager.OnPageChangeListener {

	private ImageView[] dots;

	public BannerPageListener(ImageView[] dots) {
		this.dots = dots;
	}

	@Override
	public void onPageScrollStateChanged(int value) {
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// highlight only the dot of the current page
		for (int i = 0; i < dots.length; i++) {
			dots[i].setBackgroundResource(R.drawable.shop_pro_silde);
		}
		// The modulo wraps positions past the dot count, e.g. page 4 with 3 dots lights dot 1.
		dots[position%dots.length].setBackgroundResource(R.drawable.pro_silde_on);
	}
}
