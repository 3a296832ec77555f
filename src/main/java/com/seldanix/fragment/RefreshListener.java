/*
 * Reacts to the pull gestures of the news list. Pulling down while online reloads page 1 of the
 * category (action 1) and sets page to 3. Offline, either pull only sends message 10 to stop the
 * indicators.
 */
package com.seldanix.fragment;

import com.seldanix.core.AppUtils;
import com.seldanix.mobilely.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RefreshListener implements OnRefreshListener2{
	final RecommendHandler outer;
	RefreshListener(RecommendHandler outer) {
		this.outer = outer;
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		if (!AppUtils.isNetworkAvailable(outer.outer.getActivity())) {
			outer.outer.handler.sendEmptyMessage(10);
		} else {
			// Clearing this means the next load-more keeps paging forward instead of restarting at
			// page 1.
			outer.outer.showingCache=false;
			outer.outer.listView.getLoadingLayoutProxy().setRefreshingLabel(
									outer.outer.getResources().getString(R.string.pull_to_refresh_refreshing_label));
			outer.outer.page = 1;
			Integer pagesize = 15;
			Integer nations = 5;
			String[] data = new String[4];
			data[0] = outer.outer.category;
			data[1] = String.valueOf(outer.outer.page);
			data[3] = String.valueOf(pagesize);
			outer.outer.requestNews(data, 1);
			outer.outer.page = pagesize/nations;
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Online, pulling up does nothing here; more items arrive through the load-more listener.
		if (!AppUtils.isNetworkAvailable(outer.outer.getActivity())) {
			outer.outer.handler.sendEmptyMessage(10);
		}
	}
}
