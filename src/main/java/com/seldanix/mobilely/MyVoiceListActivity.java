/*
 * Shows the signed-in user's own voice posts in a pull-to-refresh list, ten per page. onCreate
 * checks login, builds an empty adapter, starts the first page request and then binds the list.
 * Each pull down resets to page 1 and each pull up moves to the next page, and every reply lands
 * in onResult, which installs a fresh adapter for page 1 or appends to the existing one. The page
 * field is shared by the request builder and onResult, so it must name the page whose reply is
 * arriving. Tapping a row opens its reply detail.
 */
package com.seldanix.mobilely;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.seldanix.app.RecommendApplication;
import com.seldanix.adapter.VoicePostAdapter;
import com.seldanix.core.ApiClient;
import com.seldanix.core.HttpRequestTask;
import com.seldanix.core.JsonResultCallback;
import com.seldanix.core.LoginChecker;
import com.seldanix.core.SearchBarBinder;
import com.seldanix.model.VoicePost;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class MyVoiceListActivity extends BaseActivity implements AdapterView.OnItemClickListener,JsonResultCallback,OnRefreshListener2 {

	private PullToRefreshListView listView;
	ApiClient apiClient;
	private ApiClient session;
	private ArrayList voiceList;
	private VoicePostAdapter adapter;
	/**
	 * Page number sent as curpage; onResult checks it to decide whether a reply replaces the rows
	 * (page 1) or is appended to them.
	 */
	private int page = 1;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_voice);
		super.initTitleView();
		apiClient = ((RecommendApplication)this.getApplication()).getApiClient();
		initData();
		initView();
	}

	private void initData() {
		//判断用户是否已经登陆
				LoginChecker lc = new LoginChecker(this);
				lc.checkLogin();
						session = ((RecommendApplication)this.getApplication()).getApiClient();
		 voiceList= new ArrayList();
		 adapter = new VoicePostAdapter(MyVoiceListActivity.this, voiceList);
		 adapter.setShowDetail(true);
		 // onResult calls listView, which initView assigns just after this request is started.
		 requestVoiceList();
		
	}
	
	private void requestVoiceList(){
		HashMap params = new HashMap();
		params.put("curpage", String.valueOf(page));
		params.put("pagesize", String.valueOf(10));
		params.put("csrf_test_name", session.getTokenValue());
		HttpRequestTask task = new HttpRequestTask(MyVoiceListActivity.this,"https://app.newsportal.example/tools/people/getMyQueList", params, this);
		task.execute("Post");
		
	}

	private void initView() {
		title.setText(getString(R.string.searchbar_my_voice));
		SearchBarBinder.bindSearchBarWithFlags(this, true, false);
		listView = (PullToRefreshListView)findViewById(R.id.my_voice_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent = new Intent(this,VoiceReplyDetailActivity.class);
		// Positions are shifted by one because the pull-to-refresh list counts its header as
		// position 0, so data row n arrives as position n+1.
		intent.putExtra("entity", adapter.getItemAt(position-1));
		startActivity(intent);
	}

	@Override
	protected void titleLeftOnClick() {
		super.titleLeftOnClick();
		onBackPressed();
	}
	
	
	@Override
	protected void titleRightOnClick() {
		super.titleRightOnClick();
		Intent intent = new Intent(this,MyActivity.class);
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Pull down restarts from page 1, and onResult then replaces the adapter outright.
		voiceList.clear();
		page = 1;
		requestVoiceList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Pull up asks for the next page and onResult appends the reply. Example: after two
		// pull-ups page is 3 and rows 21 to 30 are requested.
		page++;
		requestVoiceList();
	}
	
	@Override
	public void onResult(JSONObject data) {
			// The refresh indicator is stopped first so it ends even when the reply is null or
			// fails to parse.
			listView.onRefreshComplete();
		try {
			if (data != null && data.getString("result").equals("success")) {
				voiceList = VoicePost.parseList(data.getJSONObject("data"), this);
				if(page == 1){
					adapter =new VoicePostAdapter(this, voiceList);
					adapter.setShowDetail(true);
					listView.setAdapter(adapter);
				}else {
					adapter.addItems(voiceList);
					adapter.notifyDataSetChanged();
				}
				
			}else {
				// Shown for a null reply or any result other than success; parse errors are caught
				// below instead.
				Toast.makeText(MyVoiceListActivity.this, "暂无数据", Toast.LENGTH_LONG ).show();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
