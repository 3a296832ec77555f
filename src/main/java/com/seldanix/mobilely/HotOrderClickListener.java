package com.seldanix.mobilely;

import android.view.View;

/**
 * 最热排序点击
 */
class HotOrderClickListener implements View.OnClickListener {

	final VoiceCategoryReplyListActivity activity;
	HotOrderClickListener(VoiceCategoryReplyListActivity voiceCategoryReplyListActivity){
		activity = voiceCategoryReplyListActivity;
	}
	
	@Override
	public void onClick(View v) {
		activity.hotTabView.setTextColor(activity.getResources()
				.getColor(R.color.black_text));
		activity.newestTabView.setTextColor(activity.getResources()
				.getColor(R.color.grey_text));
		// order must be set before initFromIntent, which reads it.
		activity.order = "hot";
		activity.listView.getRefreshableView()
				.removeHeaderView(activity.headerView);
		activity.initFromIntent(activity.order);
		activity.setupViews();
		// isHot is set after the reload starts, so code in initFromIntent or setupViews sees the old
		// value.
		activity.isHot = true;

	}

}
