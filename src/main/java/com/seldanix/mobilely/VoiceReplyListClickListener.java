/*
 * Opens MallAdvertisementActivity on a click, passing the department list activity's itemTitle and
 * linkUrl as the "name" and "url" extras, read at click time after CarouselImageCallback may have
 * set them.
 */
package com.seldanix.mobilely;

import android.content.Intent;
import android.view.View;

/**
 * 轮播图点击，打开广告页
 */
class VoiceReplyListClickListener implements View.OnClickListener {

	final VoiceCategoryReplyListActivity activity;
	
	VoiceReplyListClickListener(VoiceCategoryReplyListActivity voiceCategoryReplyListActivity){
		activity = voiceCategoryReplyListActivity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, MallAdvertisementActivity.class);
		intent.putExtra("name", activity.itemTitle);
		intent.putExtra("url", activity.linkUrl);
		activity.startActivity(intent);
	}

}
