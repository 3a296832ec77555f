/*
 * Click listener that hides the e-paper first-use tip and stores epaper_first as false through the
 * activity's preferences editor.
 */
package com.seldanix.mobilely;

import android.view.View;

/**
 * 进入电子报时的提示，点击后消失
 * 
 */

class FirstTipDismissListener implements View.OnClickListener {

	final EpaperPageDetailActivityHorizontal activity;

	/**
	 * 提示视图
	 */
	private final View tipView;

	FirstTipDismissListener(EpaperPageDetailActivityHorizontal activity,
			View tipView) {
		this.activity = activity;
		this.tipView = tipView;
	}

	@Override
	public void onClick(View arg0) { // 点击消失
		tipView.setVisibility(View.GONE);
		activity.preferencesEditor.putBoolean("epaper_first", false);
		// commit writes synchronously; without it the value would stay pending in the editor.
		activity.preferencesEditor.commit();
	}

}
