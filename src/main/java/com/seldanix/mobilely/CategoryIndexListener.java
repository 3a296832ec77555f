package com.seldanix.mobilely;

import android.view.View;

import com.seldanix.view.OnTextSelectedListener;

// =========悬浮索引点击选择=========
/**
 * 分类索引点击事件
 */
class CategoryIndexListener implements OnTextSelectedListener{

	final SubmitVoiceChoseCategoryActivity activity;
	
	CategoryIndexListener(SubmitVoiceChoseCategoryActivity submitVoiceChoseCategoryActivity){
		activity = submitVoiceChoseCategoryActivity;
	}
	
	@Override
	public void onTextSelected(String text) {
		// "#" always goes to the top, since it may not be a key in positions.
		if (text.equals("#")) {
			activity.categoryList.setSelection(0);
			activity.overlayText.setText("#");
			activity.overlayText.setVisibility(View.VISIBLE);
			// Removing the pending hide first restarts the 1500 ms timer, so the overlay stays up
			// for 1.5 s after the last pick.
			activity.handler.removeCallbacks(activity.hideIndicatorRunnable);
			activity.handler.postDelayed(activity.hideIndicatorRunnable, 1500);
		}
		
		// Letters missing from positions are ignored; "#" can also match here and then moves the
		// list a second time.
		if (activity.adapter.positions.get(text) != null) {
			int position = (Integer) activity.adapter.positions.get(text);
			activity.categoryList.setSelection(position);
			activity.overlayText.setText(activity.adapter.sections[position]);
			activity.overlayText.setVisibility(View.VISIBLE);
			activity.handler.removeCallbacks(activity.hideIndicatorRunnable);
			activity.handler.postDelayed(activity.hideIndicatorRunnable, 1500);
		}
	}
}
