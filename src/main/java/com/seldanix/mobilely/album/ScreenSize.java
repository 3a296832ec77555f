package com.seldanix.mobilely.album;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size kept at start-up for the album image loaders, which scale pictures to it.
 */
public final class ScreenSize {

	private static int screenWidth;
	private static int screenHeight;

	private ScreenSize() {
	}

	/**
	 * Call before the getters are used; until then both return 0.
	 */
	public static void init(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Pixels at the time of the call; later rotation does not update them.
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}
}
