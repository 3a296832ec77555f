package com.seldanix.mobilely;

import com.seldanix.pulltorefresh.OnRefreshListener;
import com.seldanix.pulltorefresh.PullToRefreshBase;

class CollectionRefreshListener implements OnRefreshListener {
	final CollectionActivity activity;

	CollectionRefreshListener(CollectionActivity collectionActivity) {
		activity = collectionActivity;
	}

	public void onPullDownToRefresh(PullToRefreshBase pulltorefreshbase) {
		activity.pageNo = 1;
		activity.loadMode = 3;
		activity.newFavorites.clear();
		activity.downloadAsyncTask(activity.extraParams);
	}

	public void onPullUpToRefresh(PullToRefreshBase pulltorefreshbase) {
		activity.pageNo++;
		activity.loadMode = 2;
		activity.newFavorites.clear();
		activity.downloadAsyncTask(activity.extraParams);
	}
}
