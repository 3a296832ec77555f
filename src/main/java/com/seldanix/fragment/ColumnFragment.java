/*
 * Shows one news category as a pull-to-refresh list with an auto-scrolling banner header of
 * advertisements read from the local database. onCreateView finds the views, reads the category
 * arguments and the banners, then either sends the first news and focus-image requests or, when
 * offline, loads the cached news list from the database. It then posts message 0 to
 * RecommendHandler, which attaches the adapter and the refresh, load-more and click listeners once
 * onCreateView has returned. RecommendHandler and the listeners read and change this fragment's
 * package-private fields (newsList, pendingNews, page, showingCache, listView), so those fields
 * hold the state of the whole screen.
 */
package com.seldanix.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldanix.adapter.LoopPagerAdapter;
import com.seldanix.adapter.NewsListAdapter;
import com.seldanix.core.AppUtils;
import com.seldanix.core.HttpRequestTask;
import com.seldanix.db.ModelDao;
import com.seldanix.listener.BannerTouchListener;
import com.seldanix.mobilely.R;
import com.seldanix.model.RecommendAdv;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.seldanix.pulltorefresh.PullRefreshAndLoadMoreListView;
import com.seldanix.view.MyAdvViewPager;

import java.util.ArrayList;
import java.util.List;

public final class ColumnFragment extends Fragment {

	private LoopPagerAdapter bannerAdapter;
	MyAdvViewPager bannerPager;
	PullRefreshAndLoadMoreListView listView;
	NewsListAdapter newsAdapter;
	TextView titleView,pageIndexView,pageCountView;
	
	private View headerView;
	private int screenWidth = 0;

	List bannerList = new ArrayList();
	ArrayList newsList = new ArrayList();

	/**
	 * True while newsList came from the database instead of the network; in that state the next
	 * load-more restarts at page 1.
	 */
	boolean showingCache=false;
	boolean hasBanners=true;
	List banners;

	ArrayList pendingNews;
	Integer categoryId;
	/**
	 * Counts in steps of three: after a first load it is 3, and each load-more adds 3 and requests
	 * page / 3.
	 */
	int page;
	Activity activity;
	String category;
	
	@SuppressLint("HandlerLeak") Handler handler = new RecommendHandler(this);
	
	private void initArguments() {
		Bundle args = getArguments();
		// Without arguments the category becomes an empty string and the id becomes -1.
		category = args != null ? args.getString("cate") : "";
		categoryId = args != null ? args.getInt("id") : -1;
		banners=ModelDao.getInstance(getActivity()).getAdvertisements(category); //获取轮播广告
		// hasBanners is cleared only when there are no banners for this category.
		if (banners.size()==0) {
			hasBanners=false;
		}
		setupBanner();
	}
 
    /**
     * 给轮播组件设置适配器
     */
	@SuppressLint("ClickableViewAccessibility")
	final void setupBanner() {
		bannerList.clear();
		bannerList.addAll(banners);
		if (bannerList.size() != 0) {//可能有新闻但没有广告图片
			// Removing the header first keeps it from being added twice when setupBanner runs
			// again.
			listView.getRefreshableView().removeHeaderView(headerView);
			listView.getRefreshableView().addHeaderView(headerView);
			bannerAdapter = new LoopPagerAdapter(getActivity(), bannerList);
			bannerPager.setAdapter(bannerAdapter);
			// Starting at a multiple of the banner count leaves room to swipe backwards. For
			// example, with 4 banners the pager starts at item 400, and 400 % 4 = 0 selects the
			// first banner, which matches the "1" index label.
			bannerPager.setCurrentItem(bannerList.size() * 100);// 设置开始滑动位置
			bannerPager.getChildCount();
			bannerPager.startAutoScroll(); // 开始滑动
			BannerTouchListener bl = new BannerTouchListener(activity, bannerPager, bannerList);
			bannerPager.setOnSimpleClickListener(bl);
			bannerPager.setOnTouchListener(bl);
			titleView.setText(((RecommendAdv) bannerList.get(bannerPager.getCurrentItem() % bannerList.size())).getImgTitle());
			pageIndexView.setText("1");
			pageCountView.setText(bannerList.size() + "");
			bannerPager.setOnPageChangeListener(new AdvertPageListener(this));
		}
	}
	
	@SuppressLint("InflateParams")
	private void initViews(LayoutInflater inflater,View viewRoot) {
		screenWidth = AppUtils.getScreenWidth(getActivity().getResources());
		headerView = inflater.inflate(R.layout.include_news_viewpager, null);
		listView = (PullRefreshAndLoadMoreListView) viewRoot.findViewById(R.id.mListView);
		bannerPager = (MyAdvViewPager) headerView.findViewById(R.id.new_mViewPager);
		titleView = (TextView) headerView.findViewById(R.id.item_title_tv);
		pageIndexView = (TextView) headerView.findViewById(R.id.item_title_xtv1);
		pageCountView= (TextView) headerView.findViewById(R.id.item_title_xtv2);
		
		RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) bannerPager.getLayoutParams();//设置图片的比例与屏幕宽度相同
		// Keeps a 448:240 aspect ratio. For example, a 1080-pixel-wide screen gives 1080 * 240 /
		// 448 = 578 pixels after integer division.
		mParams.height = screenWidth * 240 / 448;
		listView.setMode(Mode.PULL_FROM_START);
	}
	
	/**
	 * Requests page 1 with 15 items (action 1) and the focus images for categoryId (action 3),
	 * then sets page to 15 / 5 = 3, the value the load-more listener counts up from.
	 */
	private void loadNews(String newsCate) {
		page = 1;
		Integer pagesize = 15;
		Integer nations = 5;
		String[] data = new String[4];
		data[0] = newsCate;
		data[1] = String.valueOf(page);
		data[3] = String.valueOf(pagesize);
		String[] hitData = new String[1]; 
		hitData[0] = "" + categoryId;
		requestNews(data, 1);
		requestNews(hitData, 3);
		page = pagesize/nations;
	}
	
	void requestNews(String[] data, final int action) {
		HttpRequestTask task=null;
		// Actions 1 and 2 call the same news list service, action 2 with the extra false argument.
		// Action 3 calls the focus image service, and any other action sends nothing.
		switch (action) {
		case 1:
			task = new HttpRequestTask(getActivity(),
					"https://mobile.example/tools/service/getNewsList", 
					data, new ColumnResponseHandler(this, action));
			task.execute();
			break;
		case 2:
			task = new HttpRequestTask(getActivity(),
							"https://mobile.example/tools/service/getNewsList", 
							data, new ColumnResponseHandler(this, action), false);
			task.execute();
			break;
		case 3:
			task = new HttpRequestTask(getActivity(),
							"https://mobile.example/tools/client/focusimg/news", 
							data, new ColumnResponseHandler(this, action));
			task.execute();
			break;
		default:
			break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View viewRoot = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_recommend_news, container,false);
		// initViews has to run before initArguments, because setupBanner uses the list, header and
		// banner views that initViews finds.
		initViews(inflater,viewRoot);
		initArguments();
		if (AppUtils.isNetworkAvailable(getActivity())) {
			loadNews(category);
		} else {
			showingCache=true;
			// Only the offline path replaces newsList here; online it grows later through
			// RecommendHandler messages 1 and 2.
			newsList = ModelDao.getInstance(getActivity()).getRecommendNews(String.valueOf(categoryId)); //从数据库中加载到该页面的显示缓存
		}
		// The message is posted rather than handled directly, so the adapter is built on whichever
		// newsList was set above.
		handler.obtainMessage(0).sendToTarget();
		return viewRoot;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) {
		switch (requestCode) {
		case 1:
			// Only request code 1 with result code 89 redraws the rows; every other result goes
			// straight to the superclass.
			if (resultCode == 89) {
				newsAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (newsAdapter != null)
			newsAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// onResume() checks for null, so it is safe to call after this.
		newsAdapter = null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
	
}
