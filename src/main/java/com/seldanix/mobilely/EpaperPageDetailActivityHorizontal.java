/*
 * Shows one newspaper issue as swipeable pages. loadPages reads paperId and periodDate from the
 * intent and takes the pages from ModelDao. If pages are stored, it builds one EpaperPageView per
 * page at once. If none are stored, it asks the server for the period and builds the views in
 * onResult from the parsed reply. onCreate calls loadPages before initViews, because initViews
 * sets the adapter and reads the preferences that loadPages creates. The title's right button
 * opens EpaperPageActivity with the page titles, and a page picked there comes back through
 * onNewIntent.
 */
package com.seldanix.mobilely;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.widget.Toast;

import com.seldanix.adapter.PageViewAdapter;
import com.seldanix.core.HttpRequestTask;
import com.seldanix.core.JsonResultCallback;
import com.seldanix.db.ModelDao;
import com.seldanix.model.Page;
import com.seldanix.view.EpaperPageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EpaperPageDetailActivityHorizontal extends BaseTitleActivity
		implements JsonResultCallback {
	private int paperId;
	private ViewPager viewPager;
	private List pageViews;
	private PageViewAdapter pagerAdapter;
	private ArrayList pages;
	private String periodDate;
	private ViewStub guideStub;
	private SharedPreferences preferences;
	SharedPreferences.Editor preferencesEditor;

	/**
	 * Title per page, chosen by paperId: 1 and 3 give "第N版:name" and 2 gives "N版:name", so page 3
	 * named X becomes "3版:X". Any other id adds nothing, which leaves the list empty.
	 */
	private ArrayList buildPageTitles(ArrayList pages) {
		ArrayList titles = new ArrayList();
		for (int i = 0; i < pages.size(); i++) {
			switch (paperId) {
			case 1:
				titles.add("第" + ((Page) pages.get(i)).getPageNumber() + "版:"
						+ ((Page) pages.get(i)).getPageName());
				break;
			case 2:
				titles.add(String.valueOf(((Page) pages.get(i)).getPageNumber())
						+ "版:" + ((Page) pages.get(i)).getPageName());
				break;
			case 3:
				titles.add("第" + ((Page) pages.get(i)).getPageNumber() + "版:"
						+ ((Page) pages.get(i)).getPageName());
				break;
			}
		}
		return titles;
	}

	private void initViews() {
		title.setText(getString(R.string.epaper_newspaper));
		right.setText(getString(R.string.epaper_page));
		guideStub = (ViewStub) findViewById(R.id.guide_view);
		viewPager = (ViewPager) findViewById(R.id.epaper_viewpager);
		// ViewPager raises any limit below 1 to 1, so one page on each side stays built.
		viewPager.setOffscreenPageLimit(0);
		viewPager.setAdapter(pagerAdapter);
		// The guide overlay shows while the "epaper_first" preference is true or unset.
		if (preferences.getBoolean("epaper_first", true)) {
			final View guideView = guideStub.inflate();
			guideView.setOnClickListener(new FirstTipDismissListener(this, guideView));
		}
	}

	private void requestPeriod(String[] extraParams) {
		HttpRequestTask httpRequest = new HttpRequestTask(this,
				"https://portal.example/paper/service/getPeriod/",
				extraParams, this);
		httpRequest.execute(new String[] {});
	}

	private void loadPages() {
		pageViews = new ArrayList();
		// A missing extra gives -1.
		paperId = getIntent().getIntExtra("paperId", -1);
		periodDate = getIntent().getStringExtra("periodDate");
		pages = ModelDao.getInstance(this).getPages(periodDate, paperId);
		pagerAdapter = new PageViewAdapter(pages, pageViews);
		// Stored pages are bound directly. Otherwise the server is asked, and the pages are bound
		// in onResult.
		if (pages.size() > 0) {
			bindPages();
		} else {
			requestPeriod(new String[] {String.valueOf(paperId), periodDate });
		}
		preferences = getPreferences(Activity.MODE_PRIVATE);
		preferencesEditor = preferences.edit();
	}

	private void bindPages() {
		// Cleared so that binding again after a server reply does not duplicate views.
		pageViews.clear();
		for (int i = 0; i < pages.size(); i++) {
			EpaperPageView pageView = new EpaperPageView(this);
			pageView.setPaperId(paperId);
			pageView.setPaperDate(periodDate);

			Page page = (Page) pages.get(i);
			pageView.setPageId(page.getPageId());
			pageView.setLayoutId(page.getLayoutId());
			pageView.setPageImgWidth(page.getPageImgWidth());
			pageView.setPageImgHeight(page.getPageImgHeight());
			pageViews.add(pageView);
		}
		pagerAdapter.setItems(pages);
		pagerAdapter.setViews(pageViews);
		pagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResult(JSONObject response) {
		try {
			// A null reply, a non-success result or any parse error leaves the current pages. Only
			// the first two show the no-data toast.
			if (response != null && response.getString("result").equals("success")) {
				pages = Page.parsePages(response.getJSONObject("data"),
						this, periodDate);
				bindPages();
			} else {
				Toast.makeText(EpaperPageDetailActivityHorizontal.this,
						getString(R.string.no_data), Toast.LENGTH_LONG)
						.show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_epager_page_detail_horizontal);
		initTitleView();
		loadPages();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		final int pageIndex = intent.getIntExtra("pager", -1);
		// -1 means the intent carried no page index, so the current page is kept.
		if (pageIndex != -1) {
			viewPager.setCurrentItem(pageIndex);
		}
	}

	@Override
	protected void titleLeftOnClick() {
		super.titleLeftOnClick();
		onBackPressed();
	}

	@Override
	protected void titleRightOnClick() {
		super.titleRightOnClick();
		Intent intent = new Intent(this, EpaperPageActivity.class);
		// Titles are rebuilt from the current pages each time the button is pressed.
		intent.putExtra("list", buildPageTitles(pages));
		startActivity(intent);
	}

}
