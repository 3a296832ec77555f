/*
 * Builds a horizontal strip of column tabs and a ViewPager with one ColumnFragment per column,
 * both from the categories CategoryManager reports as selected. reloadColumns is the one rebuild
 * path: it reloads the list, recreates every tab and recreates the pages with a new adapter. Tabs
 * and pages share indexes, so ColumnTabClickListener and ColumnPageChangeListener can move one to
 * follow the other. The rebuild runs when the views are created, when the category request
 * answers, and when RecommendChannelActivity returns result code 10.
 */
package com.seldanix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldanix.adapter.FragmentListPagerAdapter;
import com.seldanix.app.RecommendApplication;
import com.seldanix.model.RecommendChannelItem;
import com.seldanix.core.AppUtils;
import com.seldanix.core.CategoryManager;
import com.seldanix.core.HttpRequestTask;
import com.seldanix.core.JsonResultCallback;
import com.seldanix.mobilely.R;
import com.seldanix.view.RecommendColumnHorizontalScrollView;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressWarnings({ "unchecked", "rawtypes" })
public final class RecommendFragment extends Fragment implements
		JsonResultCallback {
	private View rootView;
	RelativeLayout columnRoot;
	private RecommendColumnHorizontalScrollView columnScrollView;
	// Holds one tab TextView per column; child index and view id both equal the column index.
	LinearLayout radioGroup;
	private LinearLayout moreColumnsLayout;
	private TextView moreColumnsButton;
	ViewPager viewPager;
	public ImageView leftShelter;
	public ImageView rightShelter;
	private View selectedChild;
	// Index of the selected column; buildColumnTabs marks that tab selected when it recreates the
	// strip.
	private int currentIndex = 0;
	private int screenWidth = 0;
	// Set in onCreateView to a seventh of screenWidth, e.g. 1080 px gives 154 px tabs.
	private int itemWidth = 0;
	LinearLayout columnLayout;
	// Replaced by loadColumns with RecommendChannelItem entries.
	ArrayList columns = new ArrayList();
	private ArrayList fragments = new ArrayList();
	Activity activity;

	public ViewPager.OnPageChangeListener pageListener = new ColumnPageChangeListener(this);

	private void initViews() {
		columnScrollView = ((RecommendColumnHorizontalScrollView) rootView
				.findViewById(R.id.mColumnHorizontalScrollView));
		radioGroup = ((LinearLayout) rootView
				.findViewById(R.id.mRadioGroup_content));
		moreColumnsLayout = ((LinearLayout) rootView
				.findViewById(R.id.ll_more_columns));
		columnRoot = ((RelativeLayout) rootView
				.findViewById(R.id.rl_column));
		moreColumnsButton = ((TextView) rootView
				.findViewById(R.id.button_more_columns));
		columnLayout = ((LinearLayout) rootView
				.findViewById(R.id.layout_column));
		viewPager = ((ViewPager) rootView
				.findViewById(R.id.mViewPager));
		// Keeps two pages on each side of the current one alive.
		viewPager.setOffscreenPageLimit(2);
		leftShelter = ((ImageView) rootView.findViewById(R.id.shelter_left));
		rightShelter = ((ImageView) rootView
				.findViewById(R.id.shelter_right));
		moreColumnsButton
				.setOnClickListener(new MoreColumnsClickListener(this));
		// Builds from the local categories right away, whether or not the category request from
		// onCreateView has answered.
		reloadColumns();
	}

	private void reloadColumns() {
		loadColumns();
		buildColumnTabs();
		buildPages();
	}

	private void loadColumns() {
		columns = (ArrayList) CategoryManager.getInstance(
				RecommendApplication.getInstance().getDbHelper())
				.getSelectedCategories();
	}

	private void buildColumnTabs() {
		// When the manager gives null, the strip is left as it was.
		if (this.columns != null) {
			this.radioGroup.removeAllViews();
			int columnsSize = this.columns.size();
			// The scroll view receives the width, strip, shelter images and more-columns views
			// before the tabs are added.
			this.columnScrollView.setParam(getActivity(),
					this.screenWidth, this.radioGroup, this.leftShelter,
					this.rightShelter, this.moreColumnsLayout,
					this.columnRoot);
			for (int j = 0; j < columnsSize; j++) {
				// Tab height is four ninths of its width, e.g. 154 * 4 / 9 = 68 px.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						this.itemWidth, this.itemWidth * 4 / 9);
				params.leftMargin = 1;
				params.rightMargin = 1;
				TextView button = new TextView(getActivity());
				button.setTextAppearance(getActivity(),
						R.style.top_category_scroll_view_item_text);
				button.setBackgroundResource(R.drawable.radio_buttong_bg);
				button.setGravity(Gravity.CENTER);
				// The id equals the index, matching the pager page for this column.
				button.setId(j);
				button.setText(((RecommendChannelItem) this.columns.get(j))
						.getName());
				button.setTextColor(getResources().getColorStateList(
						R.color.columns_color_top));
				button.setTextSize(14.0F);
				if (this.currentIndex == j) {
					button.setSelected(true);
				}
				button.setOnClickListener(new ColumnTabClickListener(this));
				this.radioGroup.addView(button, j, params);
			}
		}
	}

	// Each ColumnFragment gets the column's name, id and cate as arguments; a new
	// FragmentListPagerAdapter replaces the old one on every rebuild.
	private void buildPages() {
		this.fragments.clear();
		int count = this.columns.size();
		for (int i = 0; i < count; i++) {
			Bundle data = new Bundle();
			data.clear();
			data.putString("text", ((RecommendChannelItem) this.columns.get(i))
					.getName());
			data.putInt("id", ((RecommendChannelItem) this.columns.get(i))
					.getId());
			data.putString("cate", ((RecommendChannelItem) this.columns.get(i))
					.getCate());
			ColumnFragment columnFragment = new ColumnFragment();
			columnFragment.setArguments(data);
			this.fragments.add(columnFragment);
		}
		FragmentListPagerAdapter mAdapetr = new FragmentListPagerAdapter(getFragmentManager(),
				this.fragments);
		viewPager.setAdapter(mAdapetr);
		viewPager.setOnPageChangeListener(this.pageListener);
	}

	// Asks for the category list with no parameters; the answer goes to onResult.
	private void fetchColumns() {
		requestColumns(new String[0]);
	}

	private void requestColumns(String[] params) {
		new HttpRequestTask(getActivity(),
				"https://portal.example/tools/service/getNewsCate", params,
				this)
				.execute(new String[0]);
	}

	// Scrolls the tab strip to centre the chosen tab and marks it as the only selected one.
	void selectColumn(int currentTab) {
		currentIndex = currentTab;
		for (int i = 0; i < this.radioGroup.getChildCount(); i++) {
			this.selectedChild = this.radioGroup.getChildAt(currentTab);
			int measuredWidth = this.selectedChild.getMeasuredWidth();
			int left = this.selectedChild.getLeft();
			// x places the tab's centre at the screen's centre, e.g. left 600, width 154, screen
			// 1080 gives 600 + 77 - 540 = 137.
			int x = left + measuredWidth / 2 - this.screenWidth / 2;
			this.columnScrollView.smoothScrollTo(x, 0);
		}
		for (int j = 0; j < this.radioGroup.getChildCount(); j++) {
			View checkView = this.radioGroup.getChildAt(j);
			boolean ischeck;
			if (j == currentTab)
				ischeck = true;
			else {
				ischeck = false;
			}
			checkView.setSelected(ischeck);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		rootView = LayoutInflater.from(activity).inflate(
				R.layout.fragment_recommend, container, false);
		screenWidth = AppUtils.getScreenWidth(getActivity().getResources());
		itemWidth = screenWidth / 7;
		// Asks the server only when no columns are held yet and the network is up; a fresh
		// instance starts with an empty list.
		if (columns.isEmpty()) {
			if (AppUtils.isNetworkAvailable(activity)) {
				fetchColumns();
			}
		}
		initViews();

		return rootView;

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request code 1 comes from MoreColumnsClickListener; result code 10 rebuilds tabs and
		// pages and selects the first column.
		case 1:
			if (resultCode == 10) {
				reloadColumns();
				selectColumn(0);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResult(JSONObject json) {
		// The answer goes to CategoryManager.parseCategories, then reloadColumns reads the
		// selected categories back and rebuilds.
		CategoryManager.parseCategories(json);
		this.reloadColumns();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
