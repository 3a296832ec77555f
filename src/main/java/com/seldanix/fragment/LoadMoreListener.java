/*
 * Handles the list's load-more gesture. Offline it only ends the loading indicators through
 * handler message 10; online it fetches the next news page.
 */
package com.seldanix.fragment;

import com.seldanix.core.AppUtils;
import com.seldanix.mobilely.R;
import com.seldanix.pulltorefresh.OnLoadMoreListener;

class LoadMoreListener implements OnLoadMoreListener {
	final RecommendHandler outer;
	LoadMoreListener(RecommendHandler outer) {
		this.outer = outer;
	}
	@Override
	public void onLoadMore() {
		if (!AppUtils.isNetworkAvailable(outer.outer.getActivity())) {
			outer.outer.handler.sendEmptyMessage(10);
		} else {
			// After the database cache was shown, loading restarts from the network at page 1
			// (action 1), and page is set to 3 as in loadNews.
			if (outer.outer.showingCache) {
				outer.outer.listView.getLoadingLayoutProxy().setRefreshingLabel("");
				outer.outer.page = 1;
				Integer pagesize = 15;
				Integer nations = 5;
				String[] data = new String[4];
				data[0] = outer.outer.category;
				data[1] = String.valueOf(outer.outer.page);
				data[3] = String.valueOf(pagesize);
				outer.outer.requestNews(data, 1);
				outer.outer.page = pagesize/nations;
				outer.outer.showingCache = false;
			} else {
				outer.outer.listView.getLoadingLayoutProxy().setRefreshingLabel(
										outer.outer.getResources().getString(R.string.pull_to_refresh_refreshing_label));
				// Example: page 3 becomes 6, and 6 / 3 = 2 is requested as the page; the next call
				// asks for page 3.
				outer.outer.page += 3;
				Integer pagesize = 15;
				String[] data = new String[4];
				data[0] = outer.outer.category;
				data[1] = String.valueOf(outer.outer.page / 3);
				data[3] = String.valueOf(pagesize);
				outer.outer.requestNews(data, 2);
			}
		}
	}
}
