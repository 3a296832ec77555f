/*
 * Runnable that fetches the network time into the static currentTime field and then posts an empty
 * message to the activity's timeHandler.
 */
package com.seldanix.mobilely;

import android.os.Message;

//联网获取时间
class FeedBackTimeLoader implements Runnable{

	final FeedBackResultsActivity activity;

	FeedBackTimeLoader(FeedBackResultsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Message msg = new Message();
		try {
			FeedBackResultsActivity.currentTime = FeedBackResultsActivity.fetchNetworkTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sent even when the fetch throws, so in that case currentTime keeps its previous value.
		activity.timeHandler.sendMessage(msg);
	
		// 把结果发给Handler，让Handler在UI线程中显示。
	}
	
}
