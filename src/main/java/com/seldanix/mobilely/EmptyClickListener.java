/*
 * Click listener for the department reply list screen whose onClick is empty, so clicks on it do
 * nothing.
 */
package com.seldanix.mobilely;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {

	final VoiceCategoryReplyListActivity activity;
	EmptyClickListener(VoiceCategoryReplyListActivity voiceCategoryReplyListActivity){
		activity = voiceCategoryReplyListActivity;
	}
	
	@Override
	public void onClick(View v) {
	}

}
