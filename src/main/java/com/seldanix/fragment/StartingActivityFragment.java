/*
 * Shows a pull-to-refresh list of upcoming activities fetched page by page from the server.
 * loadData builds the shared request map and lists. requestActivities posts that map through an
 * HttpRequestTask whose StartingResponseHandler fills the list back through this fragment's
 * package-visible fields. The pull handlers reuse the same map with only curpage changed, so
 * loadData must run before either of them; both fall back to it while activities is still null.
 * Tapping a row opens BreakActivity for that item.
 */
package com.seldanix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.seldanix.adapter.HomeActivityAdapter;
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

import java.util.ArrayList;
import java.util.HashMap;

public class StartingActivityFragment extends Fragment implements AdapterView.OnItemClickListener, OnRefreshListener2{
	private View rootView;
	/**
	 * Request body shared with the response handler, which reads curpage back to tell a first page
	 * from a later one.
	 */
	HashMap params = null;
	Activity activity;
	PullToRefreshListView listView;
	/**
	 * Items shown so far; it stays null until loadData runs, and the pull handlers take that null
	 * to mean the request map is not built yet.
	 */
	ArrayList activities = null;
	ArrayList parsedActivities = null;
	ImageView emptyView;
	HomeActivityAdapter adapter;
	private String uid;
	private String status;
	/**
	 * Last page number that returned items, kept as a string; StartingResponseHandler sets it, and
	 * pull-up asks for the page after it.
	 */
	String page;
	private String pageSize;
	private ApiClient apiClient;
	String result;
	
	private void loadData()
	{
		apiClient = ((RecommendApplication) activity.getApplication()).getApiClient();
		activities = new ArrayList();
		parsedActivities = new ArrayList();
		params = new HashMap();
		uid = AppUtils.getPreference(activity,"Uid");
		status = "0";
		// Starts at page 1 with 10 per page; a pull-up asks the next page.
		page = "1";
		pageSize = "10";
		// The apiClient's name/value pair is sent together with the query fields.
		params.put(apiClient.getTokenName(), apiClient.getTokenValue());//参数键值对赋值
		params.put("uid", uid);
		params.put("status", status);
		params.put("curpage", page);
		params.put("pagesize", pageSize);
		requestActivities(this.params);//数据加载
	}
	
	/**
	 * 请求活动列表
	 * @param params
	 */
	private void requestActivities(HashMap params)
	{
		// The request runs asynchronously; its result arrives later in StartingResponseHandler,
		// not as a return value.
		HttpRequestTask task = new HttpRequestTask(activity,"https://api.example//tools/activity/getActivityList",params,new StartingResponseHandler(this));
		String[] httpParams = new String[]{ "Post" }; //创建字符串数组
		task.execute(httpParams);
	}
	
	private void initViews()
	{
	    //获取页面及部件实例
		listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_activity_starting_show);
		emptyView = (ImageView)rootView.findViewById(R.id.iv_starting_activity_nodata);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		// BOTH enables pull-down (reloads page 1) and pull-up (adds the next page).
		listView.setMode(Mode.BOTH);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		activity = getActivity();
		rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_activity_starting, container,false);
		// Without network, loadData is skipped; the first pull with network runs it.
		if(AppUtils.isNetworkAvailable(activity))
		{
			//网络可用
			loadData();
		}
		initViews();
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent = new Intent(activity,BreakActivity.class);
		// The list's refresh header takes position 0, so a tap at position 3 opens activities item
		// 2.
		intent.putExtra("activityId", ((ActivityItem)activities.get(position-1)).getId());
		intent.putExtra("url", ((ActivityItem)activities.get(position-1)).getUrl());
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Same timestamp format as pull-up, but only pull-up adds a prefix to the label.
		String label = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

		// 更新下拉刷新时间，显示更新时间
		listView.getLoadingLayoutProxy()
				.setLastUpdatedLabel(label);
		// 刷新前的操作
		// Pull-down reloads page 1; created offline, loadData builds params and the lists first.
		if(AppUtils.isNetworkAvailable(activity))
		{
			//网络可用
			if (activities == null) {
				loadData();
			} else {
				// Only curpage changes here; the token, uid, status and page size set in loadData
				// stay in the map.
				params.put("curpage", "1");
				requestActivities(params);
			}
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		String label = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

		listView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"最后更新" + label);
		// Pull-up asks the page after the last one shown.
		if(AppUtils.isNetworkAvailable(activity))
		{
			//网络可用
			if (activities == null) {
				loadData();
			} else {
				// After page 2, a pull-up asks for 3; if page 3 brings nothing, page stays "2", so
				// the next pull-up asks for 3 again.
				params.put("curpage", String.valueOf(Integer.parseInt(page) + 1));
				requestActivities(params);
			}
		}
	}
}
