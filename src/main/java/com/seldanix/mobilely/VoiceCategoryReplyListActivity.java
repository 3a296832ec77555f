/*
 * Lists one department's questions and replies with paged pull-to-refresh loading. onCreate reads
 * the department id, name and counts from the intent, requests page 1 and the department carousel,
 * then builds the list with a header holding the name, counts, order tabs and first carousel
 * image. Every page request posts deptid, order, curpage, pagesize and the CSRF token to the same
 * endpoint, and onResult passes parsed replies to uiHandler with message 1 for the first page and
 * 2 for later pages.
 */
package com.seldanix.mobilely;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldanix.adapter.VoicePostAdapter;
import com.seldanix.app.RecommendApplication;
import com.seldanix.core.ApiClient;
import com.seldanix.core.HttpRequestTask;
import com.seldanix.core.JsonResultCallback;
import com.seldanix.core.SearchBarBinder;
import com.seldanix.core.CsrfTokenFetcher;
import com.seldanix.db.ModelDao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.seldanix.model.CarouselItem;
import com.seldanix.model.VoicePost;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/*
 *
 *即时问政部门回复列表页面 
 * 
 */

public class VoiceCategoryReplyListActivity extends BaseTitleActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, JsonResultCallback,
		PullToRefreshBase.OnRefreshListener2 {
	// 布局
	private ArrayList headerItems; // header数据集 
	/**
	 * Fetches a new CSRF token when the server answers wrong_token.
	 */
	private CsrfTokenFetcher tokenHelper;
	View headerView;
	PullToRefreshListView listView; // 回复listview
	ArrayList replyList; // 请求返回的回复数据
	VoicePostAdapter replyAdapter; // 回复adapter
	/**
	 * 1-based page sent as curpage; reset to 1 by loadReplies and pull-down, incremented before
	 * each pull-up request.
	 */
	int curPage; // 当前页
	private String departmentName;
	private String repliesCount;
	private String newQuesCount;
	private TextView categoryNameView;
	private TextView finishedNumView;
	private TextView addedNumView;
	TextView hotTabView;
	TextView newestTabView;
	private ApiClient sessionInfo;
	ImageView titleImage;
		
	// 轮播栏传递数据
	String linkUrl;
	String imageUrl;
	String appUrl;
	String itemTitle;
	/**
	 * True from loadReplies until the first successful result, and decides between handler
	 * messages 1 and 2.
	 */
	private boolean firstLoad; // 是否为第1页请求
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions imageOptions;

	private VoiceReplyListHandler uiHandler = new VoiceReplyListHandler(this); // 主线程Handler

	/**
	 * Starts empty so loadReplies can clear it before setupViews replaces it with the stored
	 * posts.
	 */
	ArrayList replyItems = new ArrayList(); // 部门下的回复列表数据

	/**
	 * Overwritten from the departmentid extra, which defaults to -1 when absent.
	 */
	int departmentId = 0; // 部门id

	private final int pageSize = 10; // 一页10条数据
	String order = "new"; // 默认排序方式，最新
	/** 如果为true，则是热门 */
	Boolean isHot = false;

	@SuppressWarnings({ "unchecked" })
	@Override
	public void onResult(JSONObject arg0) {// JsonResultCallback的方法
		Log.e("result", String.valueOf(arg0));
		try {
			// A null response or any result other than "success" takes the else branch; a missing
			// result key makes getString throw, which the catch below absorbs.
			if (arg0 != null && arg0.getString("result").equals("success")) {
				JSONObject data = arg0.getJSONObject("data"); // 获取data对象 json
				// replyList is replaced with only this response's page, not appended to.
				replyList = VoicePost.parseList(data, this);
				if (firstLoad) { // 第1页数据
					uiHandler.sendEmptyMessage(1);
					// Cleared after the first success, so later results send message 2 until
					// loadReplies sets it again.
					firstLoad = false;
				} else { // 其余页
					uiHandler.sendEmptyMessage(2);
				}
			} else {
				if (arg0 != null && arg0.optString("code").equals("wrong_token")) { // token失效
					// Requests a new token and registers DeptListTokenCallback as the fetcher's
					// listener; no replies are delivered for this response.
					tokenHelper.fetchToken();
					tokenHelper.setListener(new DeptListTokenCallback(this));
				} else { //暂无数据
					Toast.makeText(this, "暂无数据", Toast.LENGTH_LONG).show();
					// Stops the pull-to-refresh indicator so the list is usable again after an
					// empty response.
					listView.onRefreshComplete();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {// 点击部门名称返回
		if (v == categoryNameView) {
			onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {// 创建界面时调用
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_category_reply);
		super.initTitleView();
		initImageOptions();
		// Runs before setupViews because it sets sessionInfo for the request and inflates
		// headerView, which setupViews fills in.
		initFromIntent(order);
		// Must follow initFromIntent, which sets departmentId from the intent.
		loadFocusImages(String.valueOf(departmentId), 7); // 下载部门轮播栏图片,
		// 最后参数为组件图片加载完成的国定id
		setupViews();
	}

	private void initImageOptions() {
		// Rounded corners of radius 100, RGB_565 bitmaps, memory and disc caching, stretching to
		// the exact view size, and the default voice carousel drawable while loading.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.carousel_default_voice).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(100)).build();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {// AdapterView接口的方法
		Intent intent = new Intent(this, VoiceReplyDetailActivity.class);
		// The first two list positions come before the reply rows, so position 2 maps to
		// replyItems index 0; for example position 5 opens replyItems.get(3), and taps on
		// positions 0 or 1 do nothing.
		if (arg2 - 2 >= 0) {
			intent.putExtra("entity", (VoicePost) replyItems.get(arg2 - 2)); // 传递VoicePost对象
			startActivity(intent);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {// 下拉刷新
		Log.e("TAG", "onPullDownToRefresh");
		curPage = 1;
		HashMap<String, String> dept = new HashMap<String, String>();
		dept.put("deptid", String.valueOf(departmentId));
		dept.put("order", order);
		dept.put("curpage", String.valueOf(curPage));
		dept.put("pagesize", String.valueOf(pageSize));
		dept.put("csrf_test_name", sessionInfo.getTokenValue());
		new HttpRequestTask(this, "https://api.newsclient.example/tools/people/getDeptQueList", dept, this).execute("Post");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {// 上拉加载更多
		HashMap<String, String> params = new HashMap<String, String>();
		// 添加post数据
		params.put("deptid", String.valueOf(departmentId));
		params.put("order", order);
		// Pre-increment: after page 1 this asks for curpage 2, and curPage keeps the new value
		// whether or not the request succeeds.
		params.put("curpage", String.valueOf(++curPage));
		params.put("pagesize", String.valueOf(pageSize));
		params.put("csrf_test_name", sessionInfo.getTokenValue());

		new HttpRequestTask(this, "https://api.newsclient.example/tools/people/getDeptQueList", params, this).execute("Post");

	}

	@Override
	protected void onResume() { // 界面恢复时调用
		super.onResume();
		SearchBarBinder.bindSearchBar(this);
	}

	@SuppressWarnings("unchecked")
	void initFromIntent(String order) { // 从上一级获取数据
		// Must be set before loadReplies below reads its token value.
		sessionInfo = ((RecommendApplication) getApplication()).getApiClient();
		tokenHelper = new CsrfTokenFetcher(this);
		headerView = LayoutInflater.from(this).inflate(R.layout.incloud_replylisthead, null);
		departmentId = getIntent().getIntExtra("departmentid", -1);
		departmentName = getIntent().getStringExtra("department");
		repliesCount = getIntent().getStringExtra("replies");
		newQuesCount = getIntent().getStringExtra("newques");
		headerItems = new ArrayList();
		// Starts the page 1 request with the order given, which onCreate takes from the order
		// field.
		loadReplies(order);
	}

	private void loadFocusImages(String itemId, int nextMsg) { // 下载部门轮播栏
		String[] focusParam = { itemId }; // 组件轮播栏参数
		HttpRequestTask newsFocusTask = new HttpRequestTask(this, // 下载轮播栏图片
				"https://api.newsclient.example/tools/client/focusimg/people", focusParam, new CarouselImageCallback( // 传入部门id和回调函数
						this, nextMsg));
		newsFocusTask.execute(new String[] {});
	}

	final void setupViews() {
		// The list first shows replies already stored for this department name and order,
		// replacing the list that loadReplies cleared.
		replyItems = ModelDao.getInstance(this).getVoicePosts(
				departmentName, order);
		replyAdapter = new VoicePostAdapter(this, replyItems);
		title.setText(getString(R.string.main_livelihood));
		listView = (PullToRefreshListView) findViewById(R.id.voice_category_reply_listview);
		listView.setAdapter(replyAdapter); // adapter设置给列表
		listView.getRefreshableView().addHeaderView(headerView); // header
		titleImage = (ImageView) headerView.findViewById(R.id.title_image);
		categoryNameView = (TextView) headerView.findViewById(R.id.category_name_tv);
		categoryNameView.setText(departmentName);
		addedNumView = (TextView) headerView.findViewById(R.id.voice_added_num);
		addedNumView.setText(newQuesCount);
		finishedNumView = (TextView) headerView.findViewById(R.id.voice_finshed_num);
		newestTabView = (TextView) headerView.findViewById(R.id.is_newest_tv);
		hotTabView = (TextView) headerView.findViewById(R.id.is_hot_tv);
		loadHeader();
		
		// Only "new" or "hot" marks a tab; any other order leaves both tabs at their default
		// colour.
		if (order.equals("new")) { // 设置默认的排序方式
			newestTabView.setTextColor(getResources().getColor(R.color.black_text_color));
		} else if (order.equals("hot")) {
			hotTabView.setTextColor(getResources().getColor(R.color.black_text_color));
		}
		
		finishedNumView.setText(repliesCount);
		headerView.setOnClickListener(new EmptyClickListener(this));
		hotTabView.setOnClickListener(new HotOrderClickListener(this));
		newestTabView.setOnClickListener(new NewOrderClickListener(this));
		categoryNameView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		// 搜索
		SearchBarBinder.bindSearchBar(this);
	}

	@SuppressWarnings("unchecked") // header处理
	private void loadHeader() {
		// Replaces the empty list set in initFromIntent with the carousels stored for this
		// department, which may be null.
		headerItems = ModelDao.getInstance(this)
				.getCarousels(
						departmentId); // 获取部门的header数据
		if (headerItems != null && headerItems.size() > 0) { // 获取header中的item数据
			// Only the first carousel item is used; its image, link and title are kept on the
			// activity.
			CarouselItem item = (CarouselItem) headerItems.get(0);
			imageUrl = item.getImage();
			linkUrl = item.getWeburl();
			itemTitle = item.getTitle();
			imageLoader.displayImage(imageUrl, titleImage, imageOptions);
			// The image becomes clickable only when that item has a non-empty web link.
			if (!TextUtils.isEmpty(linkUrl)) { // 如果有链接地址
				titleImage.setOnClickListener(new VoiceReplyListClickListener(this));
			}
		}

	}

	/**
	 * 请求部门回复列表第1页
	 */
	@SuppressWarnings("unchecked")
	private void loadReplies(String order) {
		// Clearing the list and setting firstLoad make the next successful result count as a first
		// page.
		replyItems.clear(); //回复列表清空
		curPage = 1;
		firstLoad = true;
		HashMap<String, String> params = new HashMap<String, String>();
		// 添加post数据
		params.put("deptid", String.valueOf(departmentId));
		params.put("order", order);
		params.put("curpage", String.valueOf(curPage));
		params.put("pagesize", String.valueOf(pageSize));
		params.put("csrf_test_name", sessionInfo.getTokenValue());

		new HttpRequestTask(this, "https://api.newsclient.example/tools/people/getDeptQueList", params, this).execute("Post");

	}

	final void updateTabState() {
		// isHot is a boxed Boolean, so a null value would throw when unboxed here. The tab for the
		// current order is made unclickable so it cannot be chosen again, and the other tab is
		// enabled.
		if (isHot) { // 热门
			hotTabView.setClickable(false);
			newestTabView.setClickable(true);
		} else if (!isHot) { // 最新
			newestTabView.setClickable(false);
			hotTabView.setClickable(true);
		}
	}

	@Override
	protected void titleLeftOnClick() { // 左返回
		super.titleLeftOnClick();
		onBackPressed();
	}
}
