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
		loadDepartments();
	}

	/**
	 * 加载科室列表
	 */
	private void loadDepartments() {
		String[] arrayOfString = new String[1];
		arrayOfString[0] = String.valueOf(categoryId);
		HttpRequestTask task = new HttpRequestTask(this,
				"https://shouji.seldanix.com.cn/tools/people/getDeptList/",
				arrayOfString, this);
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
	public void onResult(JSONObject paramJSONObject) {
		try {
			if ((paramJSONObject == null)
					|| (!paramJSONObject.getString("result").equals("success"))) {
				Toast.makeText(this, "暂无数据", Toast.LENGTH_LONG).show();
			} else {
				departments = VoiceCategory.parseList(paramJSONObject
						.getJSONObject("data"), this,String.valueOf(categoryId));
				deptAdapter.updateItems(departments);
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_voice_category);
		super.initTitleView();
		this.readArguments();
		this.initViews();
	}

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		Intent localIntent = new Intent(this, VoiceCategoryReplyListActivity.class);
		localIntent.putExtra("departmentid", ((VoiceCategory) this.departments.get(paramInt)).getCategoryId());
		localIntent.putExtra("department",((VoiceCategory)departments.get(paramInt)).getCategoryName());
		localIntent.putExtra("newques",((VoiceCategory)departments.get(paramInt)).getTodayAddedNum());
		localIntent.putExtra("replies",((VoiceCategory)departments.get(paramInt)).getTodayFinishedNum());
		localIntent.putExtra("isHot",((VoiceCategory)departments.get(paramInt)).isHot());
		startActivity(localIntent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SearchBarBinder.bindSearchBar(this);
	}

	@Override
	protected void titleLeftOnClick() {
		super.titleLeftOnClick();
		onBackPressed();
	}

}
