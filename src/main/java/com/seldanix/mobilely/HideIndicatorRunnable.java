/*
 * Hides the category overlay letter; CategoryIndexListener reposts it to run 1500 ms after each
 * letter shown.
 */
package com.seldanix.mobilely;

import android.view.View;

/**
 * 隐藏指示器
 */
class HideIndicatorRunnable implements Runnable {
	final SubmitVoiceChoseCategoryActivity activity;
	
	HideIndicatorRunnable(SubmitVoiceChoseCategoryActivity activity){
		
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.overlayText.setVisibility(View.GONE);
	}
}
