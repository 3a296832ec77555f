/*
 * Shows the survey channel list with an advert carousel as its list header. onCreateView first
 * loads cached channels and adverts from ModelDao. requestData then sends two GET requests, and
 * their VoiceResponseHandler callbacks replace the channels and, when no cached adverts existed,
 * the carousel. Header order matters: initViews adds the carousel header, and setupAdverts removes
 * it again when the advert list is empty. A tap on the carousel opens MallAdvertisementActivity,
 * and a tap on a channel row opens VoiceCategoryListActivity.
 */
package com.seldanix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seldanix.adapter.BannerPageListener;
import com.seldanix.adapter.CarouselPagerAdapter;
import com.seldanix.adapter.VoiceChannelAdapter;
import com.seldanix.core.HttpRequestTask;
import com.seldanix.core.SearchBarBinder;
import com.seldanix.db.ModelDao;
import com.seldanix.mobilely.MallAdvertisementActivity;
import com.seldanix.mobilely.R;
import com.seldanix.mobilely.VoiceCategoryListActivity;
import com.seldanix.model.CarouselItem;
import com.seldanix.model.VoiceChannel;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldanix.view.MyAdvViewPager;
import com.seldanix.view.OnSimpleClickListener;

import java.util.ArrayList;

/**
 * @ClassName: VoiceFragment
 * @Description: 民声调查
 */
public class VoiceFragment extends Fragment implements View.OnTouchListener, AdapterView.OnItemClickListener, OnSimpleClickListener
{
	private View rootView;
	Activity activity;
	/**
	 * Channels shown by the adapter; first the cached ones, then replaced by the list response.
	 */
	ArrayList categories;
	private MyAdvViewPager advertPager;
	private ImageView[] indicators;
	PullToRefreshListView channelList;
	VoiceChannelAdapter adapter;
	/**
	 * Carousel items: the cached ones read at start, swapped for the server's list only while
	 * hasAdverts is false.
	 */
	ArrayList adverts;
	View headerView;
	private ViewGroup container;
	/**
	 * Set to false when loadAdverts finds no cached adverts; only then may the advert response
	 * build the carousel.
	 */
	boolean hasAdverts = true;

	/**
	 * The adapter is created here from cached data and attached to the list in initViews, so this
	 * call has to come before initViews in onCreateView.
	 */
	private void loadCategories() {
		categories = ModelDao.getInstance(activity)
				.getVoiceChannels();
		adapter = new VoiceChannelAdapter(activity,
				categories);
		requestData();
	}

	private void loadAdverts() {
		adverts = ModelDao.getInstance(activity)
				.getCarousels(0);
		if (adverts.size() == 0) {
			this.hasAdverts = false;
		}
		setupAdverts();
	}

	private void initViews() {
		channelList = (PullToRefreshListView) rootView.findViewById(R.id.peoplevoice_channel_listView);
		channelList.setOnItemClickListener(this);		
		// 进行加入广告轮播
		headerView = LayoutInflater.from(activity).inflate(R.layout.incloud_voiceviewpager, container, false);
		advertPager = (MyAdvViewPager) headerView.findViewById(R.id.view_pager_advert);
		advertPager.setOnTouchListener(this);
		advertPager.setOnSimpleClickListener(this);
		channelList.setAdapter(adapter);
		channelList.getRefreshableView()
				.addHeaderView(headerView);//只有向这里加入headerView时才能正式显示
	}

	private void requestData() {
		VoiceResponseHandler handler = new VoiceResponseHandler(
				this, 1);
		// The same empty parameter array serves both GET requests.
		String[] params = new String[] {};
		HttpRequestTask task = new HttpRequestTask(activity,
				"https://api.example/tools/people/getDeptCate", params, handler);
		task.execute("Get");

		// 获取广告推荐数据
		handler = new VoiceResponseHandler(this, 2);
		task = new HttpRequestTask(activity,
				"https://api.example/tools/client/focusimg/people/0",
				params, handler);
		task.execute("Get");
	}

	final void setupAdverts() {
		if (adverts.size() == 0) {
			channelList.getRefreshableView()
					.removeHeaderView(headerView);
		} else {
			// 广告控件
			indicators = new ImageView[adverts.size()];
			advertPager.setAdapter(new CarouselPagerAdapter(
					adverts, activity));
			// Starts at 100 times the advert count, an item that wraps back to advert 0: with 3
			// adverts it starts at 300, and 300 % 3 = 0.
			advertPager.setCurrentItem(adverts.size() * 100);
			advertPager.startAutoScroll();
			// The array is handed over still empty; the loop below fills that same array, so the
			// listener sees the dots created there.
			advertPager
					.setOnPageChangeListener(new BannerPageListener(
							indicators));

			ViewGroup group = (ViewGroup) headerView.findViewById(R.id.indicator);
			// 首先清空所有内容
			group.removeAllViewsInLayout();
			for (int i = 0; i < indicators.length; i++) {
                ImageView imageView = new ImageView(activity);
                // Each dot is 10 by 10 pixels, with 7 of margin at each side and 10 above and
                // below; only the first starts highlighted, matching the start item that maps to
                // advert 0.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        10, 10);
                layoutParams.setMargins(7, 10, 7, 10);
                imageView.setLayoutParams(layoutParams);
                indicators[i] = imageView;
                if (i == 0) {
                    indicators[i]
                            .setBackgroundResource(R.drawable.pro_silde_on);
                } else {
                    indicators[i]
                            .setBackgroundResource(R.drawable.shop_pro_silde);
                }
                group.addView(indicators[i]);
            }
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		this.activity = this.getActivity();
		this.rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_people_voice, container,false);
		loadCategories();
		initViews();
		loadAdverts();
		return rootView;
	}

	@Override
	public void onSimpleClick(int index) {
		// 广告列表不为空时，打开所点击广告的链接
		if (adverts.size() != 0) {
			// Pager positions run past the list, so the index wraps: position 302 with 3 adverts
			// opens advert 2.
			int trueIndex = index % adverts.size();
			// Adverts with an empty web address do nothing when tapped.
			if (!((CarouselItem)adverts.get(trueIndex)).getWeburl().equals("")) {
				Intent intent = new Intent();
				intent.setClass(activity,
						MallAdvertisementActivity.class);
				intent.putExtra("name", ((CarouselItem)adverts.get(trueIndex))
						.getTitle());
				intent.putExtra("url", ((CarouselItem)adverts.get(trueIndex)).getWeburl());
				startActivity(intent);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// 绑定页面中的搜索栏
		SearchBarBinder.bindSearchBarInView(activity, rootView);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		Intent voiceCateListIntent = new Intent(activity,
				VoiceCategoryListActivity.class);
		// Positions run ahead of categories by the list's header rows: the refresh header, and the
		// advert header while there are adverts.
		int index = position - channelList.getRefreshableView().getHeaderViewsCount();
		voiceCateListIntent.putExtra("dcateId",
				((VoiceChannel)categories.get(index)).getCategoryId());
		voiceCateListIntent.putExtra("dcateName",
				((VoiceChannel)categories.get(index)).getName());
		activity.startActivity(voiceCateListIntent);
	}
	
    /**
     * 重新实现onTouch方法，在其中实现手势记录的逻辑
     */
    @Override
    public boolean onTouch(View arg0, MotionEvent event) {
        // Down events go to the pager's gesture detector, and up events call performClick on the
        // touched view; returning false leaves the event for the pager's own handling as well.
        switch (event.getAction())

        {
        case MotionEvent.ACTION_DOWN:// 手指按下
        {
            // 把onTouchEvent交给GestureDetector
            advertPager.getGestureDetector().onTouchEvent(event);
            break;
        }
	    case MotionEvent.ACTION_UP: {
	        // 用来保证可以为存在触摸事件，但是没有onClick方法的控件分配一个onClick方法
	        arg0.performClick();
	    }
        }

        return false;
    }
    
}
