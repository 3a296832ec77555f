/*
 * Lists the user's activities in a pull-to-refresh list with paging, and opens the tapped one in
 * BreakActivity. initData builds the shared params (token, uid, page 1, page size 10) and posts
 * them; MyActivityResponseHandler writes the answer back into this fragment's fields, replacing or
 * extending activityList and moving curPage. Pull-down asks page 1 again, pull-up asks the page
 * after curPage, both reusing params. If the fragment was created offline, the first pull of
 * either kind runs initData instead.
 */
package com.seldanix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.seldanix.adapter.MyActivityAdapter;
import com.seldanix.app.RecommendApplication;
import com.seldanix.model.ActivityItem;
import com.seldanix.core.AppUtils;
import com.seldanix.core.ApiClient;
import com.seldanix.core.HttpRequestTask;
import com.seldanix.mobilely.BreakActivity;
import com.seldanix.mobilely.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class MyActivityFragment extends Fragment implements
		AdapterView.OnItemClickListener, OnRefreshListener2 {

	/**
	 * Fields without private are read and written by MyActivityResponseHandler.
	 */
	Activity activity;
	private View rootView;
	ImageView noDataView;
	PullToRefreshListView listView;
	HashMap params = new HashMap();
	private ApiClient apiClient;
	private String userId;
	/**
	 * Last page whose answer was accepted; params holds the page asked for, which can be one ahead
	 * until the answer arrives.
	 */
	String curPage;
	private String pageSize;

	/**
	 * Stays null until initData runs; the pull handlers test it to know whether the first request
	 * was ever made.
	 */
	ArrayList activityList = null;
	MyActivityAdapter adapter;
	String result;
	/**
	 * Items of the latest page, replaced by each successful answer.
	 */
	ArrayList newList = null;

	private void initData() {
		apiClient = ((RecommendApplication) activity.getApplication()).getApiClient();
		activityList = new ArrayList();
		newList = new ArrayList();
		userId = AppUtils.getPreference(activity, "Uid");
		curPage = "1";
		pageSize = "10";
		params.put(apiClient.getTokenName(), apiClient.getTokenValue());
		params.put("uid", userId);
		params.put("curpage", curPage);
		params.put("pagesize", pageSize);
		requestActivities(params);
	}

	private void initViews() {
		this.noDataView = ((ImageView) rootView
				.findViewById(R.id.iv_my_activity_nodata));
		this.listView = ((PullToRefreshListView) this.rootView
				.findViewById(R.id.lv_my_activity_show));
		this.listView.setOnItemClickListener(this);
		this.listView.setOnRefreshListener(this);
		this.listView.setMode(Mode.BOTH);
		// Shows the refreshing header at once while the initial request runs.
		this.listView.setRefreshing();
	}

	/**
	 * Each call makes a new task and handler. The handler reads curpage back from this same map to
	 * decide between replacing and appending, so the map should keep that page until the answer
	 * arrives.
	 */
	@SuppressWarnings("unchecked")
	private void requestActivities(HashMap params) {
		new HttpRequestTask(activity,
				"https://portal.example//tools/activity/getUserActivity",
				params, new MyActivityResponseHandler(this))
				.execute(new String[] { "Post" });
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.activity = getActivity();
		this.rootView = LayoutInflater.from(this.activity).inflate(
				R.layout.fragment_my_activity, container, false);

		if (AppUtils.isNetworkAvailable(activity)) {
			initData();
		}
		initViews();
		return this.rootView;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent iBreak = new Intent(this.activity, BreakActivity.class);
		// Subtracting 1 skips the pull list's header row at position 0, so position 1 is the first
		// activity.
		iBreak.putExtra("activityId", ((ActivityItem) activityList.get(position - 1)).getId());
		
		iBreak.putExtra("url",((ActivityItem) activityList.get(position - 1)).getUrl());
		
		startActivity(iBreak);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Created offline, initData was skipped: it builds the lists and params and asks page 1.
		if (activityList == null) {
			initData();
		} else {
			params.put("curpage", "1");
			requestActivities(params);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if (activityList == null) {
			initData();
		} else {
			// The page after the last one shown; the answer is added to the list.
			params.put("curpage", String.valueOf(Integer.parseInt(curPage) + 1));
			// Example: curPage "2" asks "3"; if page 3 comes back empty, curPage stays "2" and the
			// next pull-up asks 3 again.
			requestActivities(params);
		}
	}
}
