/*
 * Lists the departments of one voice category and opens the reply list for the one tapped. The
 * category id from "dcateId" first fills the list from ModelDao, so rows appear before the network
 * call; loadDepartments then fetches the list, and onResult replaces departments and updates the
 * adapter with it. Item clicks read from the same departments list, so it must stay in step with
 * what the adapter shows. The search bar is bound on create and again on every resume.
 */
package com.seldanix.mobilely;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldanix.adapter.VoiceCategoryListAdapter;
import com.seldanix.db.ModelDao;
import com.seldanix.core.HttpRequestTask;
import com.seldanix.core.JsonResultCallback;
import com.seldanix.core.SearchBarBinder;
import com.seldanix.model.VoiceCategory;

import java.util.ArrayList;

import org.json.JSONObject;

public class VoiceCategoryListActivity extends BaseTitleActivity implements
		AdapterView.OnItemClickListener, JsonResultCallback {

	private ListView deptListView;
	private int categoryId;
	private ArrayList departments;
	private VoiceCategoryListAdapter deptAdapter;
	private TextView channelNameView;
	private String categoryName;

	private void readArguments() {
		// 从Intent中读取参数
		this.categoryId = getIntent().getIntExtra("dcateId", -1);
		this.departments = ModelDao.getInstance(this).getVoiceCategories(String.valueOf(categoryId));
		this.deptAdapter = new VoiceCategoryListAdapter(this,
				this.departments);
		categoryName = getIntent().getStringExtra("dcateName");
		// The request is started before initViews sets the adapter; its reply arrives
		// asynchronously in onResult.
		loadDepartments();
	}

	/**
	 * 加载科室列表
	 */
	private void loadDepartments() {
		String[] params = new String[1];
		params[0] = String.valueOf(categoryId);
		HttpRequestTask task = new HttpRequestTask(this,
				"https://shouji.seldanix.com.cn/tools/people/getDeptList/",
				params, this);
		task.execute(new String[] { "Get" });
	}

	private void initViews() {
		title.setText(getString(R.string.main_livelihood));
		this.deptListView = (ListView) findViewById(R.id.voice_category_listview);
		channelNameView = (TextView) findViewById(R.id.channel_name);
		channelNameView.setText(categoryName);
		this.deptListView.setAdapter(this.deptAdapter);
		this.deptListView.setOnItemClickListener(this);
		SearchBarBinder.bindSearchBar(this);
	}

	@Override
	public void onResult(JSONObject result) {
		try {
			if ((result == null)
					|| (!result.getString("result").equals("success"))) {
				Toast.makeText(this, "暂无数据", Toast.LENGTH_LONG).show();
			} else {
				// The new list replaces the field as well as the adapter items, so onItemClick
				// indexes the rows now on screen.
				departments = VoiceCategory.parseList(result
						.getJSONObject("data"), this,String.valueOf(categoryId));
				deptAdapter.updateItems(departments);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_category);
		super.initTitleView();
		this.readArguments();
		this.initViews();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Passes the tapped category's id, name, today's added and finished counts and hot flag on
		// to the reply list.
		Intent intent = new Intent(this, VoiceCategoryReplyListActivity.class);
		intent.putExtra("departmentid", ((VoiceCategory) this.departments.get(position)).getCategoryId());
		intent.putExtra("department",((VoiceCategory)departments.get(position)).getCategoryName());
		intent.putExtra("newques",((VoiceCategory)departments.get(position)).getTodayAddedNum());
		intent.putExtra("replies",((VoiceCategory)departments.get(position)).getTodayFinishedNum());
		intent.putExtra("isHot",((VoiceCategory)departments.get(position)).isHot());
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Binds the search bar again each time the screen comes back to the front.
		SearchBarBinder.bindSearchBar(this);
	}

	@Override
	protected void titleLeftOnClick() {
		super.titleLeftOnClick();
		onBackPressed();
	}

}
