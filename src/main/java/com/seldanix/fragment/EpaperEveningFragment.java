/*
 * Shows a grid of issues for paper id "2". It starts from the issues ModelDao has stored and, when
 * online, asks the getPeriods service for page 1 with a count of 12. Pull-down asks page 1 again
 * and pull-up the page after the last one asked. Each reply is parsed in onResult into
 * pendingPeriods and handed to EveningPeriodHandler, which replaces or extends periods on this
 * fragment's fields. pendingPeriods stays null until the first reply, so code that touches it
 * before then must check.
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
import android.widget.AdapterView.OnItemClickListener;

import com.seldanix.adapter.EpaperAdapter;
import com.seldanix.core.AppUtils;
import com.seldanix.core.HttpRequestTask;
import com.seldanix.core.JsonResultCallback;
import com.seldanix.db.ModelDao;
import com.seldanix.mobilely.EpaperPageDetailActivityHorizontal;
import com.seldanix.mobilely.R;
import com.seldanix.model.EpaperIssue;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

import org.json.JSONObject;

public class EpaperEveningFragment extends Fragment implements OnItemClickListener,JsonResultCallback,OnRefreshListener2{
	
	/**
	 * Page last asked for; the handler clears the list when a reply arrives while this is 1.
	 */
	int page;
	
	boolean initialLoad;
	
	ArrayList periods = new ArrayList();
	
	/**
	 * Null until onResult first runs; then holds the latest parsed reply until the handler copies
	 * it.
	 */
	ArrayList pendingPeriods;
	
	EpaperAdapter adapter;
	
	PullToRefreshGridView gridView;
	
	Activity activity;
	
	private View contentView;
	
	private EveningPeriodHandler handler = new EveningPeriodHandler(this);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		contentView = LayoutInflater.from(activity).inflate(R.layout.fragment_epaper_daily, container,false);
		initViews();
		initData();
		return contentView;
	}
	
	private void initViews() {
		gridView = (PullToRefreshGridView) contentView.findViewById(R.id.gv_epaper_daily_show);
		gridView.setOnRefreshListener(this);
		gridView.setOnItemClickListener(this);
	}

	private void initData() {
		periods.clear();
		this.page = 1;
		// Only the first page asked for below replaces the cached issues; opened offline, the
		// next reply is a pull's.
		this.initialLoad = AppUtils.isNetworkAvailable(activity);
		String paperId = "2";
		// The adapter shows this exact list, which the handler later clears and refills.
		periods = ModelDao.getInstance(activity).getEpapers(paperId);
		adapter = new EpaperAdapter(activity,periods);
		gridView.setAdapter(adapter);
		if (AppUtils.isNetworkAvailable(activity)){
			String count = "12";
			String[] params = new String[]{paperId,String.valueOf(page),count};
			requestPeriods(params);
		}
	}

	private void requestPeriods(String[] params) {
		new HttpRequestTask(activity,"https://api.epaper.example/paper/service/getPeriods/",params,this).execute();
	}

	@Override
	public void onResult(JSONObject result) {
		// Parsing uses page as it stands when the reply arrives.
		pendingPeriods = EpaperIssue.parseIssues(result, "2", activity, page);
		if (initialLoad){
			handler.sendEmptyMessage(1);
		}else {
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		Intent intent = new Intent(activity,EpaperPageDetailActivityHorizontal.class);
		// Integer.parseInt("2") gives 2, the paper id sent with every request.
		intent.putExtra("paperId", Integer.parseInt("2"));
		intent.putExtra("periodDate",((EpaperIssue) periods.get(position)).getDate().replaceAll("-",""));
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Offline, the pull indicator is ended after a short pause and nothing is requested. An
		// interrupted sleep lets the method go on and request.
		if (!AppUtils.isNetworkAvailable(activity)){
			try {
				Thread.sleep(100);
				gridView.onRefreshComplete();
				return;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		this.initialLoad = false;
		page = 1;
		// The page sent is written out as "1", matching page set just above.
		String[] params = new String[]{"2","1","12"};
		requestPeriods(params);
		// Guarded because pendingPeriods is null until the first reply.
		if (pendingPeriods!=null){pendingPeriods.clear();}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if (!AppUtils.isNetworkAvailable(activity)){
			try {
				Thread.sleep(100);
				gridView.onRefreshComplete();
				return;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// initialLoad is not cleared here, so a pull-up whose reply arrives while it is still true
		// is handled as message 1 and replaces the list.
		String[] params = new String[]{"2",String.valueOf(++page),"12"};
		requestPeriods(params);
	}
}
