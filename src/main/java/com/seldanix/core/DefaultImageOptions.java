package com.seldanix.core;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.seldanix.mobilely.R;

/**
 * Display options shared by the image loader configuration and the voice lists.
 */
public final class DefaultImageOptions {

	private DefaultImageOptions() {
	}

	/**
	 * Builds a new object on each call. One placeholder covers loading, an empty address and a
	 * failed load.
	 */
	public static DisplayImageOptions create() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.recommendation_default)
				.showImageForEmptyUri(R.drawable.recommendation_default)
				.showImageOnFail(R.drawable.recommendation_default)
				.cacheInMemory(true)
				.cacheOnDisk(true).build();
	}
}
