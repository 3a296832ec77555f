/*
 * Applies list updates on the handler's thread according to the message code. Code 0 wires the
 * adapter and the three listeners, codes 1 and 2 append pendingNews to newsList, and code 10 only
 * stops the refresh and load-more indicators.
 */
package com.seldanix.fragment;

import android.os.Handler;
import android.os.Message;

import com.seldanix.adapter.NewsListAdapter;

class RecommendHandler extends Handler {
	final ColumnFragment outer;

	RecommendHandler(ColumnFragment outer) {
		this.outer = outer;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			outer.newsAdapter = new NewsListAdapter(outer.activity, outer.newsList);
			outer.listView.setAdapter(outer.newsAdapter);
			outer.listView.setOnLoadMoreListener(new LoadMoreListener(this));
			outer.listView.setOnRefreshListener(new RefreshListener(this));
			outer.listView.setOnItemClickListener(new ItemClickListener(this));
			break;
		case 1:
			// Case 1 sets the adapter again, while case 2 only notifies it. Both clear pendingNews
			// afterwards, so a repeated message cannot append the same items twice.
			if (outer.pendingNews != null && outer.listView != null) {
				outer.newsList.addAll(outer.pendingNews);
				outer.listView.setAdapter(outer.newsAdapter);
				outer.listView.onRefreshComplete();
				outer.listView.onLoadMoreComplete();
				outer.pendingNews.clear();
			}
			break;
		case 2:
			if (outer.pendingNews != null && outer.listView != null) {
				outer.newsList.addAll(outer.pendingNews);
				outer.newsAdapter.notifyDataSetChanged();
				outer.listView.onRefreshComplete();
				outer.listView.onLoadMoreComplete();
				outer.pendingNews.clear();
			}
			break;
		case 10:
			outer.listView.onRefreshComplete();
			outer.listView.onLoadMoreComplete();
			break;
		}
		super.handleMessage(msg);
	}
}
