/*
 * Turns pull gestures into favorites reloads: pulling down restarts at page 1 with loadMode 3,
 * pulling up advances pageNo with loadMode 2, and both clear newFavorites before requesting a
 * token with extraParams.
 */
package com.seldanix.mobilely;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

class CollectionRefreshListener implements OnRefreshListener2 {
	final CollectionActivity activity;

	CollectionRefreshListener(CollectionActivity collectionActivity) {
		activity = collectionActivity;
	}

	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		activity.pageNo = 1;
		activity.loadMode = 3;
		activity.newFavorites.clear();
		activity.requestToken(activity.extraParams);
	}

	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		activity.pageNo++;
		activity.loadMode = 2;
		activity.newFavorites.clear();
		activity.requestToken(activity.extraParams);
	}
}
