/*
 * Searches voice posts by keyword and shows the results in a list paged by pulling up. A search
 * button tap clears the list and starts at page 1; each pull-up requests the next page and
 * onResult appends it, so resultList grows across pages. A failed or empty first page swaps the
 * list for a no-data view, while a later one only shows a toast.
 */
package com.seldanix.mobilely;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.seldanix.adapter.VoiceReplyAdapter;
import com.seldanix.app.RecommendApplication;
import com.seldanix.core.ApiClient;
import com.seldanix.core.HttpRequestTask;
import com.seldanix.core.JsonResultCallback;
import com.seldanix.model.VoicePost;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class VoiceSearchResultListActivity extends BaseTitleActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, JsonResultCallback, PullToRefreshBase.OnRefreshListener2 {
	// 布局组件
	private TextView searchButton;
	private TextView noDataView;
	EditText searchEdit;
	private PullToRefreshListView listView; 	// 搜索结果列表
	// 变量
	int curPage = 1; // 当前页
	ArrayList resultList; // 总的结果列表
	private int pageSize = 10;
	private VoiceReplyAdapter resultAdapter; // 搜索结果adapter
	private ApiClient sessionInfo;

	private void initAdapter() {
		// Runs before setupViews, which hands resultAdapter to the list.
		this.sessionInfo = ((RecommendApplication) this.getApplication()).getApiClient();
		resultList = new ArrayList();
		resultAdapter = new VoiceReplyAdapter(this, resultList);
	}

	/**
	 * Show soft keyboard after a period.
	 */
	private void showKeyboardDelayed(final boolean show) {
		final Handler handler = new Handler();
		// Posts ShowKeyboardRunnable after 100 ms with the search box's focus state.
		handler.postDelayed(new ShowKeyboardRunnable(this, show), 100);
	}

	/**
	 * 呼声搜索
	 */
	@SuppressWarnings("unchecked")
	final void searchVoices() {
		// The same keyword is given to the adapter for highlighting and sent as the key parameter.
		resultAdapter.setHighlightText(searchEdit.getText().toString()); // 设置搜索关键字
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", searchEdit.getText().toString());
		params.put("csrf_test_name", sessionInfo.getTokenValue());
		Log.v("ZJ", "curpage=" + curPage);
		// curPage is sent as it stands; callers set or increment it first.
		params.put("curpage", String.valueOf(curPage));
		params.put("pagesize", String.valueOf(pageSize));
		new HttpRequestTask(this, "https://api.newsclient.example/tools/people/getSearchList", params, this).execute("Post");
	}

	private void setupViews() { // 控件初始化
		listView = (PullToRefreshListView) findViewById(R.id.voice_search_listview);
		searchButton = (TextView) findViewById(R.id.search_tv);
		searchEdit = (EditText) findViewById(R.id.search_edit);
		noDataView = (TextView) findViewById(R.id.no_data);

		searchButton.setOnClickListener(this);
		listView.setAdapter(resultAdapter);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		title.setText(getString(R.string.search));
		searchEdit.setFocusable(true);
		searchEdit.requestFocus();
		showKeyboardDelayed(searchEdit.isFocused());
		searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(JSONObject arg0) {
		// Stops the refresh indicator before any outcome is handled.
		listView.onRefreshComplete();

		try {
			if (arg0 != null && arg0.getString("result").equals("success")) {
				JSONObject data = arg0.getJSONObject("data"); // 获取data对象
				// Appends rather than replaces, since resultList holds every loaded page; the
				// search button clears it for a new query.
				resultList.addAll(VoicePost.parseList(data, this));
				Log.e("postData", String.valueOf(resultList.size()));
				resultAdapter.refresh(resultList);
				noDataView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			} else {
				// curPage 1 means the query itself found nothing, so the list is hidden behind the
				// no-data view; on later pages only a toast appears and the loaded results stay.
				if (curPage == 1) {
					noDataView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else {
					Toast.makeText(this, R.string.no_update_data, Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		if (v == searchButton) {
			if (searchEdit.getText().toString().isEmpty()) {
				Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
			} else {
				// A new query empties the old results and starts from page 1.
				resultList.clear();
				curPage = 1;
				searchVoices();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_search_result);
		super.initTitleView();
		initAdapter();
		setupViews();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int arg2, long arg3) {
		Intent intent = new Intent(this, VoiceReplyDetailActivity.class);
		// One leading list position comes before the results, so position 1 maps to result index
		// 0.
		VoicePost voiceItem = resultAdapter.getVoiceItem(arg2 - 1);
		intent.putExtra("entity", voiceItem);
		// id and queurl are passed as separate extras besides the entity.
		intent.putExtra("id", voiceItem.getId());
		intent.putExtra("queurl", voiceItem.getQueUrl());
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {//不支持下拉刷新
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// The page advances before the request, for example from 1 to 2, and is not rolled back on
		// failure.
		curPage++;
		searchVoices();
	}

	@Override
	protected void titleLeftOnClick() {
		super.titleLeftOnClick();
		onBackPressed();
	}

	@Override
	protected void titleRightOnClick() {
		super.titleRightOnClick();
		Intent intent = new Intent(this, MyActivity.class);
		startActivity(intent);
	}

}
