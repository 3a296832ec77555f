/*
 * Shows a pull-to-refresh list of activities from the getActivityList service, ten per page.
 * Pull-down reloads page 1 and pull-up asks the page after curPage. Requests go out as POST
 * through HttpRequestTask with a HotestActivityCallback, which fills activities, curPage, result,
 * adapter and the empty image from the reply. The request map is built once in loadInitialData;
 * afterwards only its "curpage" entry changes. Created offline, nothing is built, and the lists
 * stay null until a pull with network calls loadInitialData.
 */
package com.seldanix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;

import com.seldanix.adapter.HotestActivityAdapter;
import com.seldanix.app.RecommendApplication;
import com.seldanix.core.ApiClient;
import com.seldanix.core.AppUtils;
import com.seldanix.core.HttpRequestTask;
import com.seldanix.mobilely.BreakActivity;
import com.seldanix.mobilely.R;
import com.seldanix.model.ActivityItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldanix.view.OnSimpleClickListener;

import java.util.ArrayList;
import java.util.HashMap;

public class HotestActivityFragment extends Fragment implements OnTouchListener,OnItemClickListener,OnRefreshListener2,OnSimpleClickListener{

	private String uid;
	
	private String status;
	
	/**
	 * Last page shown, kept as text; the callback moves it and pull-up adds one to it.
	 */
	String curPage;
	
	private String pageSize;

	String result;
	
    private ApiClient apiClient;
    
    /**
     * Shared across requests; the callback reads "curpage" from it to choose between replacing and
     * appending.
     */
    HashMap requestParams = null;
	
	PullToRefreshListView listView;
	
	/**
	 * Null until loadInitialData runs, which the pull handlers use to tell that setup never
	 * happened.
	 */
	ArrayList activities = null;
	
	ArrayList newActivities = null;

	Activity activity;

	private View contentView;
	
	HotestActivityAdapter adapter;

	ImageView emptyView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = this.getActivity();
		contentView = LayoutInflater.from(activity).inflate(R.layout.fragment_mall_home, container,false);
		if (AppUtils.isNetworkAvailable(activity)){
			// The request starts before initViews runs; the callback uses listView and emptyView,
			// which initViews sets.
			loadInitialData();
		}
		initViews();
		return contentView;
	}
	
	private void initViews() {
		emptyView = (ImageView) contentView.findViewById(R.id.iv_hotest_activity_nodata);
		listView = (PullToRefreshListView) contentView.findViewById(R.id.lv_hotest_activity_show);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		// Mode.BOTH turns on both pull directions, which drive the two refresh callbacks below.
		listView.setMode(Mode.BOTH);
	}
	
	private void loadInitialData() {
		apiClient = ((RecommendApplication) activity.getApplication()).getApiClient();
		activities = new ArrayList();
		newActivities = new ArrayList();
		requestParams = new HashMap();
		uid = AppUtils.getPreference(activity, "Uid");
		curPage = "1";
		status = "1";
		pageSize = "10"; 
		// The token name and value from ApiClient travel in the same map as the paging fields.
		requestParams.put(apiClient.getTokenName(), apiClient.getTokenValue());
		requestParams.put("uid",uid);
		requestParams.put("status",status);
		requestParams.put("curpage",curPage);
		requestParams.put("pagesize",pageSize);
		requestActivities(requestParams);
	}

	private void requestActivities(HashMap params) {
		new HttpRequestTask(activity,"https://api.epaper.example//tools/activity/getActivityList",params,new HotestActivityCallback(this)).execute("Post");		
	}
	
	@Override
	public void onSimpleClick(int index) {}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		Intent intent = new Intent(activity,BreakActivity.class);
		// Positions are one ahead of activities: list position 1 maps to the first item.
		intent.putExtra("activityId",((ActivityItem) activities.get(position-1)).getId());
		intent.putExtra("url", ((ActivityItem) activities.get(position-1)).getUrl());
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Without network the method does nothing.
		if (AppUtils.isNetworkAvailable(activity)){
			// Created offline, loadInitialData was skipped: it builds the lists and params and asks page 1.
			if (activities == null) {
				loadInitialData();
			} else {
				requestParams.put("curpage", "1");
				requestActivities(requestParams);
			}
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if (AppUtils.isNetworkAvailable(activity)){
			if (activities == null) {
				loadInitialData();
			} else {
				// The page after the last one shown; the answer is added to the list.
				requestParams.put("curpage", String.valueOf(Integer.parseInt(curPage) + 1));
				requestActivities(requestParams);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch to the view's normal handling.
		return false;
	}
}
