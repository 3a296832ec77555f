/*
 * Wraps a location client that reports fixes to a WebView through a named JavaScript function.
 * Nothing reaches the page until enableCallback sets the flag that LocationCallback checks.
 * disableCallback clears that flag and stops the client.
 */
package com.seldanix.core;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationUtils {

	LocationClient locationClient;
	private LocationClientOption option;
	WebView webView;
	String callbackName;
	boolean callbackEnabled;

	public LocationUtils(Context context, WebView webView, String callbackName) {
		locationClient = new LocationClient(
				context.getApplicationContext());
		option = new LocationClientOption();

		// Sets the accuracy mode, the coordinate type, a scan span of 1000 ms, and address lookup.
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);

		this.webView = webView;
		this.callbackName = callbackName;
	}

	public void start() {
		// Each call to start or restart registers a fresh LocationCallback on the same client.
		locationClient.registerLocationListener(new LocationCallback(this));

		locationClient.start();
	}

	/**
	 * Replaces the function name given to the constructor; LocationUpdateTask reads it on each
	 * fix.
	 */
	public void enableCallback(String callbackName) {
		Log.v("ZJ", "+++++++++++++++++++++++");
		this.callbackName = callbackName;
		callbackEnabled = true;
	}

	public void disableCallback() {
		if (callbackEnabled) {
			callbackEnabled = false;
		}
		locationClient.stop();
	}

	public void restart() {
		locationClient.start();
		locationClient.registerLocationListener(new LocationCallback(this));
	}
}
