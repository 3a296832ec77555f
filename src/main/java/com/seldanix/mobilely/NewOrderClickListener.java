/*
 * Switches the department reply list to newest first. It highlights the newest tab, greys the hot
 * tab, drops the list header and reloads through initFromIntent and setupViews, then clears isHot
 * and updates the tab state.
 */
package com.seldanix.mobilely;

import android.view.View;

class NewOrderClickListener implements View.OnClickListener {

	final VoiceCategoryReplyListActivity activity;
	NewOrderClickListener(VoiceCategoryReplyListActivity voiceCategoryReplyListActivity){
		activity = voiceCategoryReplyListActivity;
	}
	
	@Override
	public void onClick(View v) {
		activity.newestTabView.setTextColor(activity.getResources()
				.getColor(R.color.black_text));
		activity.hotTabView.setTextColor(activity.getResources()
				.getColor(R.color.grey_text));
		// order must be set before initFromIntent, which reads it.
		activity.order = "new";
		activity.listView.getRefreshableView()
				.removeHeaderView(activity.headerView);
		activity.initFromIntent(activity.order);
		activity.setupViews();
		activity.isHot = false;
		activity.updateTabState();
	}

}
