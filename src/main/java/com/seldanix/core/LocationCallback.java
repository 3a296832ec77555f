/*
 * Receives location fixes and, only while callbackEnabled is set, posts a LocationUpdateTask to
 * the WebView so the JavaScript call runs on the UI thread.
 */
package com.seldanix.core;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

class LocationCallback implements BDLocationListener {

	final LocationUtils utils;

	LocationCallback(LocationUtils pUtils) {
		this.utils = pUtils;
	}

	@Override
	public void onReceiveLocation(BDLocation pLocation) {
		if (utils.callbackEnabled) {
			Runnable task = new LocationUpdateTask(this, pLocation);
			utils.webView.post(task);
		}

	}

}
