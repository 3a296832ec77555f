/*
 * Lists the newest activities (status 1) in a pull-to-refresh list with paging, and opens the
 * tapped one in BreakActivity. initData builds params with token, status 1, page 1 and page size
 * 10 and posts them; NewestActivityResponseHandler applies the answer to this fragment's list
 * fields and curPage. Pull-down asks page 1 again and pull-up the page after curPage, each only
 * while the network is available. Unlike MyActivityFragment, initViews does not show the
 * refreshing header at start.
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

import com.seldanix.adapter.MallHomeAdapter;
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

public class NewestActivityFragment extends Fragment implements
		AdapterView.OnItemClickListener, OnRefreshListener2 {

	/**
	 * Fields without private are read and written by NewestActivityResponseHandler.
	 */
	Activity activity;
	ImageView noDataView;
	PullToRefreshListView listView;
	/**
	 * params, activityList and newList stay null until initData runs; the pull handlers test
	 * activityList for that.
	 */
	HashMap params = null;
	private ApiClient apiClient;
	private String userId;
	private String status;
	/**
	 * Last page whose answer was accepted; params can hold the next one until its answer arrives.
	 */
	String curPage;
	private String pageSize;
	String result;
	MallHomeAdapter adapter;
	ArrayList activityList = null;
	ArrayList newList = null;
	private View rootView;

	private void initViews() {
		this.noDataView = ((ImageView) rootView
				.findViewById(R.id.iv_newest_activity_nodata));
		this.listView = ((PullToRefreshListView) rootView
				.findViewById(R.id.lv_newest_activity_show));
		this.listView.setOnRefreshListener(this);
		this.listView.setOnItemClickListener(this);
		// Both directions: pulling from the start reloads page 1, pulling from the end loads the
		// next page.
		this.listView.setMode(Mode.BOTH);
	}

	private void initData() {
		apiClient = ((RecommendApplication) this.activity.getApplication()).getApiClient();
		activityList = new ArrayList();
		newList = new ArrayList();
		params = new HashMap();
		userId = AppUtils.getPreference(this.activity, "Uid");
		status = "1";
		curPage = "1";
		pageSize = "10";
		params.put(this.apiClient.getTokenName(), this.apiClient.getTokenValue());
		params.put("status", status);
		params.put("curpage", curPage);
		params.put("pagesize", pageSize);
		requestActivities(params);
	}

	/**
	 * Each call makes a new task and handler; the handler reads curpage back from this same map to
	 * choose between replacing and appending.
	 */
	@SuppressWarnings("unchecked")
	private void requestActivities(HashMap params) {
		new HttpRequestTask(this.activity,
				"https://portal.example//tools/activity/getActivityList",
				params, new NewestActivityResponseHandler(this))
				.execute(new String[] { "Post" });
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.activity = getActivity();
		this.rootView = LayoutInflater.from(this.activity).inflate(
				R.layout.fragment_newest_activity, container, false);

		if (AppUtils.isNetworkAvailable(activity)) {
			initData();
		}
		initViews();
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		Intent iBreak = new Intent(this.activity, BreakActivity.class);

		// Subtracting 1 skips the pull list's header row at position 0.
		iBreak.putExtra("activityId", ((ActivityItem) activityList
				.get(position - 1)).getId());
		iBreak.putExtra("url", ((ActivityItem) activityList.get(position - 1))
				.getUrl());
		this.startActivity(iBreak);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Offline, a pull sends no request.
		if (AppUtils.isNetworkAvailable(activity)) {
			// Created offline, initData was skipped: it builds the lists and params and asks page 1.
			if (activityList == null) {
				initData();
			} else {
				params.put("curpage", "1");
				requestActivities(params);
			}
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if (AppUtils.isNetworkAvailable(activity)) {
			if (activityList == null) {
				initData();
			} else {
				// The page after the last one shown; the answer is added to the list.
				params.put("curpage", String.valueOf(Integer.parseInt(curPage) + 1));
				// Example: curPage "1" asks "2"; an empty page 2 leaves curPage at "1", so the
				// next pull-up asks 2 again.
				requestActivities(params);
			}
		}
	}

}
