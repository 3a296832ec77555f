/*
 * Resets the image slot whose layout was tapped: its bitmap, delete and progress views are
 * cleared, and its number leaves selectedPaths, which is then given to the image dialog.
 */
package com.seldanix.mobilely;

import android.view.View;

/**
 * 图片删除点击事件
 */
class ImageRemoveClickListener implements View.OnClickListener {

	final SubmitVoiceContentActivity activity;
	
	ImageRemoveClickListener(SubmitVoiceContentActivity submitVoiceContentActivity){
		activity = submitVoiceContentActivity;
	}
	
	@Override
	public void onClick(View v) {
		for (int i = 0; i < activity.imageLayouts.length; i++) {
			if (v == activity.imageLayouts[i]) {
				activity.imageViews[i].setImageBitmap(null);
				activity.imageViews[i].destroyDrawingCache();
				activity.deleteViews[i].setVisibility(View.GONE);
				activity.progressViews[i].setVisibility(View.GONE);
				
				// Boxing i makes this remove the entry equal to i, not the entry at index i.
				activity.selectedPaths.remove(Integer.valueOf(i));
				activity.imageDialog.setImagePaths(activity.selectedPaths);
				break;
			}
		}
	}
}
