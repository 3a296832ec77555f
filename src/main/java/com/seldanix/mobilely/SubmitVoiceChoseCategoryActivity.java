/*
 * Lists departments a question can be sent to. It first shows categories stored locally by
 * ModelDao, then fetches the list from the server and swaps in a new adapter when the reply
 * reports success. A side letter index is wired to CategoryIndexListener, and a translucent
 * overlay view is added to the window. Picking a row opens SubmitVoiceContentActivity with the
 * type from the caller plus the chosen department's id and name; leaving by back returns result
 * code 10.
 */
package com.seldanix.mobilely;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldanix.adapter.VoiceCategoryAdapter;
import com.seldanix.core.HttpRequestTask;
import com.seldanix.core.JsonResultCallback;
import com.seldanix.db.ModelDao;
import com.seldanix.fragment.RecommendFragment;
import com.seldanix.model.VoicePublicCategory;
import com.seldanix.view.MyLetterListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class SubmitVoiceChoseCategoryActivity extends BaseTitleActivity
		implements AdapterView.OnItemClickListener, JsonResultCallback {

	/**
	 * Holds the type extra from the caller, or -1 when it is absent, and passes it on unchanged.
	 */
	private int type;
	ListView categoryList;
	private ArrayList categories;
	VoiceCategoryAdapter adapter;
	Handler handler;
	private MyLetterListView letterList;
	TextView overlayText;
	private void loadDepartments() {
		// No request parameters are sent; the reply comes back through onResult because this
		// activity is passed as the callback.
		String[] params={};
		HttpRequestTask getDepartmentsTask = new HttpRequestTask(this,
				"https://mobile.example/tools/people/getPubDeptList",
				params, this);
		getDepartmentsTask.execute("Get");
	}

	private void initData() {
		// The adapter is built here, before initViews attaches it to the list, so onCreate must
		// call initData first.
		categories=ModelDao.getInstance(this).getPublicCategories();
		adapter = new VoiceCategoryAdapter(this, categories);
		handler = new Handler();
		loadDepartments();
	}

	// 触发：显示indicate，然后indicate消失hide delay
	HideIndicatorRunnable hideIndicatorRunnable = new HideIndicatorRunnable(this);

	private void initViews() {
		title.setText(getString(R.string.i_ask));
		
		categoryList = (ListView) findViewById(R.id.voice_category_listview);
		categoryList.setAdapter(adapter);
		categoryList.setOnItemClickListener(this);
		
		letterList = (MyLetterListView) findViewById(R.id.MyLetterListView01);
		letterList.setOnTouchingLetterChangedListener(new CategoryIndexListener(
				this));
	}

	/*
	 * 添加透明indicator覆盖层
	 */
	private void addOverlay() {
		// 添加indicate（透明覆盖层）
		overlayText = (TextView) View.inflate(this, R.layout.overlay, null);
		overlayText.setVisibility(View.INVISIBLE);
		// The overlay is neither touchable nor focusable, so touches pass through to the list
		// beneath; it starts invisible.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlayText, lp);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_voice_category);
		 
		super.initTitleView();
		type = this.getIntent().getIntExtra("type", -1);
		initData();
		initViews();
		addOverlay();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, SubmitVoiceContentActivity.class);
		intent.putExtra("type", type);
		// position indexes categories, which onResult replaces together with the adapter, so the
		// rows and the list stay aligned.
		intent.putExtra("deptid", ((VoicePublicCategory)categories.get(position)).getCategoryId());
		intent.putExtra("department", ((VoicePublicCategory)categories.get(position)).getName());
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	public void onResult(JSONObject json) {
		try {
			// A null reply, or a result other than "success", keeps the current list and shows a
			// no-data toast; a missing key throws, and the exception is only logged.
			if (json != null&& json.getString("result").equals("success")) {
				categories = VoicePublicCategory.parseList(json.getJSONObject("data"), this);
				adapter=new VoiceCategoryAdapter(this, categories);
				categoryList.setAdapter(adapter);
			} else {
				Toast.makeText(this, "暂无数据", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void titleRightOnClick() {
		super.titleRightOnClick();

	}

	@Override
	protected void titleLeftOnClick() {
		super.titleLeftOnClick();
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	@Override
	public void onBackPressed() {
		// The result is set before finish so the caller receives code 10. super is not called, so
		// finishing and the slide-back animation happen here.
		this.setResult(10, new Intent(this.getApplicationContext(), RecommendFragment.class));
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}

}
