/*
 * Handler that, on message code 0, moves the ad pager to its next item and scrolls there; any
 * other message code is ignored.
 */
package com.seldanix.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class AdvPagerHandler extends Handler {

	final MyAdvViewPager pager;

	AdvPagerHandler(MyAdvViewPager pager) {
		
		this.pager = pager;
	}

	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		default:
			return;

		case 0:
			// updateCurrentItem runs first so that scrollToItem reads the new currentItem value.
			pager.updateCurrentItem();
			pager.scrollToItem(pager.currentItem);
			return;
		}
	}
}
