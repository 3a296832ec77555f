/*
 * Lists the page titles passed in the "list" extra. A tap opens the page viewer at that index and
 * closes this list.
 */
package com.seldanix.mobilely;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.seldanix.adapter.PageListAdapter;

import java.util.ArrayList;

public class EpaperPageActivity extends BaseTitleActivity implements
		AdapterView.OnItemClickListener {
	private ListView pageList;
	private ArrayList pageNames;

	private void initList() {
		pageList = (ListView) findViewById(R.id.lv_epager_page_show);
		PageListAdapter pageListAdapter = new PageListAdapter(pageNames, this);
		pageList.setAdapter(pageListAdapter);
		pageList.setOnItemClickListener(this);
	}

	private void readPageNames() {
		title.setText(getString(R.string.epaper_newspaper));
		// Must run before initList, which hands this list to the adapter.
		pageNames = getIntent().getStringArrayListExtra("list");
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_epager_page);
		initTitleView();
		readPageNames();
		initList();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pageIndex,
			long arg3) {
		Intent in = new Intent();
		in.setClass(this, EpaperPageDetailActivityHorizontal.class);
		// The tapped index goes as "pager", which the viewer's onNewIntent uses to move to that
		// page. onBackPressed then closes this list.
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		in.putExtra("pager", pageIndex);
		startActivity(in);
		onBackPressed();
	}

	@Override
	protected void titleLeftOnClick() {
		super.titleLeftOnClick();
		// The title's back button closes the screen after the base handling.
		onBackPressed();
	}

}
