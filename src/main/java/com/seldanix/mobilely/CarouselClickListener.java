/*
 * Opens MallAdvertisementActivity when the carousel image is tapped, passing the owning activity's
 * itemTitle and linkUrl as the "name" and "url" extras, read at click time.
 */
package com.seldanix.mobilely;

import android.content.Intent;
import android.view.View;

class CarouselClickListener implements
View.OnClickListener {

	final CarouselImageCallback owner;

	CarouselClickListener(CarouselImageCallback carouselImageCallback) {
		owner = carouselImageCallback;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(owner.activity, MallAdvertisementActivity.class);
		intent.putExtra("name", owner.activity.itemTitle);
		intent.putExtra("url", owner.activity.linkUrl);
		owner.activity.startActivity(intent);
	}

}
