package com.seldanix.pulltorefresh;

/**
 * Called by PullRefreshAndLoadMoreListView when the list has been scrolled to its last row.
 */
public interface OnLoadMoreListener {
	/**
	 * Called after the footer has been made visible; call onLoadMoreComplete() on the view to hide
	 * it again.
	 */
	void onLoadMore();
}
