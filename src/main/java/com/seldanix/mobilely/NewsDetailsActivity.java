/*
 * Shows one news or e-paper article in a WebView and lets the user favorite it, comment on it,
 * share it and switch the page's font size. onCreate reads the launch flags and loads the page URL
 * from the intent's news record, e-paper extras, recommendation entry or favorite extras. Unless
 * the article was opened from favorites, it then fetches details to learn the title, source, image
 * and favorite id. Favorite replies and detail replies both reach onResult, which tells them apart
 * through collectState. A comment written in NewsDiscussActivity that comes back successful
 * reloads the page.
 */
package com.seldanix.mobilely;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldanix.app.RecommendApplication;
import com.seldanix.core.AppUtils;
import com.seldanix.core.ApiClient;
import com.seldanix.core.HttpRequestTask;
import com.seldanix.core.JsonResultCallback;
import com.seldanix.core.LoginChecker;
import com.seldanix.fragment.ColumnFragment;
import com.seldanix.model.ConsultRecord;
import com.seldanix.model.RecommendAdv;
import com.seldanix.view.CustomToast;
import com.seldanix.view.ShareDialog;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailsActivity extends Activity implements View.OnClickListener, JsonResultCallback {

	private WebView webView;
	private LinearLayout collectLayout;
	private LinearLayout discussLayout;
	private LinearLayout shareLayout;
	private LinearLayout titleRightLayout;
	private TextView titleView;
	private TextView titleLeftView;
	private TextView rightTextView;
	private ConsultRecord news;
	private String newsBaseUrl = "https://app.newsportal.example/tools/test/getArti";
	private String url;
	private String title;
	private CheckBox collectCheckBox;
	private ApiClient apiClient;
	private JSONObject detailData;
	private JSONObject favData;
	private String favoriteId;
	private Integer newsId = null;
	private Integer paperId;
	/**
	 * Favorite state: 0 not saved, 1 add in flight, -1 saved, 2 removal in flight. onClick moves 0
	 * to 1 and -1 to 2, and onResult settles 1 to -1 or 0 and 2 to 0 or -1.
	 */
	private int collectState = 0;
	private Boolean fontBig = false;
	private com.seldanix.core.CustomToast toastView;
	private String userId;
	private boolean isAdv; // 是否为本站推荐
	private boolean isEpaper; // 是否为数字报
	private boolean isFromFavorite; // 是否为收藏
	private String source;
	private String articleUrl;
	private String shareUrl;
	private String image;
	private String favType;
	/**
	 * 判断两个操作之间是否时隔太短
	 */
	private long backTime = 0;
	/**
	 * Time of the last share tap, which onKeyDown compares against backTime; it stays 0 until the
	 * first share.
	 */
	private long shareTime = 0;
	/**
	 * 详情请求的回调：只在没有收藏操作时（collectState为0）处理，免得详情的回复被当作收藏或取消收藏的回复
	 */
	private JsonResultCallback detailCallback = new JsonResultCallback() {
		@Override
		public void onResult(JSONObject result) {
			if (collectState == 0) {
				NewsDetailsActivity.this.onResult(result);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		initParams();
		initViews();
		// news must be read before initWebView, which takes the article id from it.
		news = (ConsultRecord) getIntent().getSerializableExtra("news");
		initWebView();
		// Favorites carry their own URL and favorite id in the intent, so no detail fetch is made
		// here for them; onRestart still calls loadContent later.
		if (!isFromFavorite) {
			loadContent();
		}
		discussLayout.setOnClickListener(this);
		collectLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		collectCheckBox.setOnClickListener(this);
		
	}

	private void initParams() {
		//判断用户是否已经登陆
		LoginChecker lc = new LoginChecker(this);
		lc.checkLogin();
		isEpaper = getIntent().getBooleanExtra("isEpaper", false);
		isAdv = getIntent().getBooleanExtra("isADV", false);
		isFromFavorite = getIntent().getBooleanExtra("mycolletion", false);
		apiClient = ((RecommendApplication)this.getApplication()).getApiClient();
	}

	private void initViews() {
		titleView = ((TextView) findViewById(R.id.title_content));
		titleView.setText(getResources().getString(R.string.main_recommend));
		if(isEpaper){
			titleView.setText(getResources().getString(R.string.main_epaper));
		}
		titleLeftView = (TextView) findViewById(R.id.title_left);
		titleLeftView.setOnClickListener(this);
		collectLayout = (LinearLayout) findViewById(R.id.news_collect);
		webView = (WebView) findViewById(R.id.news_webview);
		collectCheckBox = (CheckBox) findViewById(R.id.news_collect_cb);
		discussLayout = (LinearLayout) findViewById(R.id.news_discuss);
		shareLayout = (LinearLayout) findViewById(R.id.news_share);
		rightTextView = (TextView) findViewById(R.id.cb_title_right);
		titleRightLayout = (LinearLayout) findViewById(R.id.Linear_title_right);
		titleRightLayout.setOnClickListener(this);
		
	}

	private void loadContent() {
		// newsId is set only by initWebView, so this must run after it, and with no id nothing is
		// requested. E-paper requests send the paper id followed by the article id.
		if(isEpaper &&newsId != null){
			loadArticle(new String[]{String.valueOf(paperId),String.valueOf(newsId)});
		} else {
			if (newsId != null) {
				loadNewsInfo(new String[]{String.valueOf(newsId)});
			}
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		if (!TextUtils.isEmpty(newsBaseUrl)) {
			WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setSupportZoom(true);
			settings.setBuiltInZoomControls(false);
			webView.setWebViewClient(new NewsWebViewClient(this));
			// These branches are not exclusive: each one that applies overwrites newsId, url and
			// shareUrl and loads a page, so the last matching flag decides what is shown.
			if (news != null) {
				newsId = news.getHitNum();
				url = newsBaseUrl + "/" + newsId;
				shareUrl = "http://app.newsportal.example/n/"+newsId;
				webView.loadUrl(url);
			}
			
			if (isEpaper) {
				articleUrl = getIntent().getStringExtra("url");
				// Missing extras fall back to -1 for both ids.
				newsId = getIntent().getIntExtra("nId", -1);
				paperId = getIntent().getIntExtra("paperId", -1);
				shareUrl ="http://app.newsportal.example/p/"+paperId+"/"+newsId;
				url = articleUrl;
				webView.loadUrl(shareUrl);
			}

			if (isAdv) {
				RecommendAdv adv = (RecommendAdv) getIntent().getSerializableExtra("AdvEntiyt");
				String appUrl = adv.getAppUrl();
				// The app URL is split on slashes and its third segment is parsed as the id.
				// Example: news/detail/4567 gives 4567, and /n/4567 also gives 4567 because the
				// leading slash yields an empty first segment.
				String[] strings = appUrl.split("\\/");
				newsId = Integer.valueOf(strings[2]);
				url = newsBaseUrl + "/" + newsId;
				shareUrl = "http://app.newsportal.example/n/"+newsId;
				webView.loadUrl(url);
			}
			
			if(isFromFavorite) {
				articleUrl = getIntent().getStringExtra("nsurl");
				newsId = Integer.valueOf(getIntent().getStringExtra("nsid"));
				source = getIntent().getStringExtra("source");	
				title = getIntent().getStringExtra("stitle");
				favoriteId = getIntent().getStringExtra("fid");
				image = getIntent().getStringExtra("simage");
				favType = getIntent().getStringExtra("ftype");
				// ftype 2 marks an e-paper favorite, which shares its stored article URL and turns
				// on e-paper handling; ftype 1 shares the news page by id.
				if(favType.equals("2")){//数字报
					shareUrl = articleUrl;
					isEpaper = true;
				}else if(favType.equals("1")){
					shareUrl ="http://app.newsportal.example/n/"+newsId;
				}
				// A non-zero favorite id means the article is already saved, so the box is ticked
				// and the state goes to -1 so that the next tap removes it.
				if (Integer.valueOf(favoriteId) != 0) {
					collectCheckBox.setChecked(true);
					collectState = -1;
				}
				url = articleUrl;
				webView.loadUrl(url);
			}
			
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			break;
		case R.id.Linear_title_right:
			if (!fontBig) {
				rightTextView.setBackgroundResource(R.drawable.font_big);
				// changeBig and changeNormal are page script functions run through javascript:
				// URLs; fontBig records which one ran last so that taps alternate.
				webView.loadUrl("javascript:changeBig()");
				fontBig = true;
			} else if (fontBig) {
				rightTextView.setBackgroundResource(R.drawable.font_small);
				webView.loadUrl("javascript:changeNormal()");
				fontBig = false;
			}
			break;
		case R.id.news_collect:
			// With no network the tap does nothing. A logged-out user is sent to the login mode
			// chooser or to the login screen, as AppUtils decides.
			if (!ClickGuard.isRapidClick()) {
				if (AppUtils.isNetworkAvailable(this)) {
					if (isLoggedIn()) {
						// Only the idle (0) and saved (-1) states start a request; a tap while 1
						// or 2 is pending matches no branch, so a second request is never sent.
						if (newsId != null && collectState == 0) {
							// 发送收藏请求
							collectState = 1;
							submitFavorite(collectState);
						} else if (newsId != null && collectState == -1) {
							// 发送取消收藏的请求
							collectState = 2;
							submitFavorite(collectState);
						} else if (newsId == null) {
							CustomToast.makeToast(this, getResources().getString(R.string.page_not_legitimate),
									R.drawable.recom_collection_no).show();
						}
					} else {
						if(AppUtils.shouldShowLoginMode(this)){
							startActivity(new Intent(this, LoginModeActivity.class));
						}else{
							startActivity(new Intent(this, LoginActivity.class));
						}
					}
				}
			}
			break;
		case R.id.news_discuss:
			if (!ClickGuard.isRapidClick()) {
				System.out.println("isLoginDetermination:"+isLoggedIn());
				if (isLoggedIn()) {
					intent = new Intent(this, NewsDiscussActivity.class);
					intent.putExtra("isEpaper", isEpaper);
					intent.putExtra("news_id", newsId);
					intent.putExtra("isADV", isAdv);
					intent.putExtra("pageId", paperId);
					// Request code 11 is matched in onActivityResult, where result code 12 from
					// the comment screen reloads the page.
					startActivityForResult(intent, 11);
				} else {
					if (!isLoggedIn()){
						if(AppUtils.shouldShowLoginMode(this)){
							startActivity(new Intent(this, LoginModeActivity.class));
						}else{
							startActivity(new Intent(this, LoginActivity.class));
						}
					}
				}
			}
			break;
		case R.id.news_share:
			// The share time is stored before the rapid-click check, so onKeyDown sees every share
			// tap, even one that is then ignored.
			shareTime = System.currentTimeMillis();
			logTime(shareTime);
			if (!ClickGuard.isRapidClick()) {
				// Falls back to the app icon when the details gave no image.
				if("".equals(image)||image==null){
					image = "http://app.newsportal.example:/MobileApp/public/ic_launcher_2.png";
				}
				if(!"".equals(url)&&url!=null){
					System.out.println("image:"+image);
					new ShareDialog(this,title,shareUrl,image,title).show();
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					Log.v("ZJ", "newstitle="+title);
				}else{
					System.out.println("image==>"+image);
					new ShareDialog(this,title,shareUrl,image,title).show();
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * type 1 adds and type 2 removes; any other value sends nothing. An add sends a title, a URL
	 * and an ftype chosen by origin: e-paper uses ftype 2 with articleUrl, an article reopened
	 * from favorites reuses its stored ftype, source and image, and plain news uses ftype 1 with
	 * the loaded url. Every add also sends nsid, uid and the client's token. A removal sends only
	 * uid, the favorite id taken from the details or from an earlier add, and the token.
	 */
	private void submitFavorite(int type) {
		userId = AppUtils.getPreference(this, "Uid");
		HashMap params = new HashMap();
		if (type == 1) {
			if(isEpaper){
				params.put("title", title);
				params.put("url", articleUrl);
				params.put("ftype", String.valueOf(2));
			}else
				if(isFromFavorite){
					params.put("title", title);
					params.put("url", articleUrl);
					params.put("ftype", favType);
					params.put("source", source);
					params.put("image", image);
				} else{
						params.put("ftype", String.valueOf(1));
						params.put("url", url);
						params.put("title", title);
						params.put("source", source);
						params.put("image", image);
				}
				params.put("nsid", String.valueOf(newsId));
				params.put("uid", userId);
				params.put(apiClient.getTokenName(), apiClient.getTokenValue());
				addFavorite(params);
		}
		if (type == 2) {
			params.put("uid", userId);
			params.put("fid", favoriteId);
			params.put(apiClient.getTokenName(), apiClient.getTokenValue());
			delFavorite(params);
		}
	}
	
	/**
	 * Prints the given time in a fixed pattern to standard output; it is called only from the
	 * share tap and onKeyDown.
	 */
	private void  logTime(long timeMillis){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年-MM月dd日-HH时mm分ss秒", Locale.US);
		Date d1 =new Date(timeMillis);
		String t1 =sdf.format(d1); 
		System.out.println(t1);
	}
	
	private void addFavorite(HashMap params) {
		// Add and delete replies go straight to this activity's onResult, unlike detail replies,
		// which pass through detailCallback.
		HttpRequestTask addFav = new HttpRequestTask(this, "https://app.newsportal.example/tools/user/addFavorite", params, this);
		addFav.execute("Post");
	}

	private void delFavorite(HashMap params) {
		HttpRequestTask delFav = new HttpRequestTask(this, "https://app.newsportal.example/tools/user/delFavorite", params, this);
		delFav.execute("Post");
	}

	private void loadNewsInfo(String[] params) {
		HttpRequestTask loadInfo = new HttpRequestTask(this, "https://app.newsportal.example/tools/service/getNewsInfo", params, detailCallback);
		loadInfo.execute();
	}
	private void loadArticle(String[] params) {
		Log.v("ZJ", "*************");
		HttpRequestTask loadInfo = new HttpRequestTask(this, "https://app.newsportal.example/paper/service/getArticle", params, detailCallback);
		loadInfo.execute();
	}

	/**
	 * The branch taken depends on the reply and on the pending collectState. A successful add
	 * stores the returned fid and marks the article saved; a successful removal returns to 0; a
	 * failed add goes back to 0 and a failed removal back to -1, each with its own toast. With
	 * nothing pending (0) the reply is read as details: e-paper replies give favid and
	 * articleInfo.title, and news replies give fid and newsinfo's subTitle, source and resubImage.
	 */
	@Override
	public void onResult(JSONObject result) {
		try {

			String state = result.getString("result");
			if (state.equals("success") && collectState == 1) {
				collectCheckBox.setChecked(true);
				favData = result.getJSONObject("data");
				favoriteId = favData.getString("fid");
				if (toastView != null) {
					toastView.cancel();
				}
				com.seldanix.core.CustomToast.makeText(this, getResources().getString(R.string.toast_tv),
						1000, R.drawable.recom_collection_02).show();
				collectState = -1;
			} else if (state.equals("success") && collectState == 2) {
				collectCheckBox.setChecked(false);
				collectState = 0;
				if (toastView != null) {
					toastView.cancel();
				}
				com.seldanix.core.CustomToast.makeText(this, getResources().getString(R.string.unsubscribe), 
						1000, R.drawable.recom_collection_03).show();
			} else if (!state.equals("success") && collectState == 2) {
				collectState = -1;
				if (toastView != null) {
					toastView.cancel();
				}
				com.seldanix.core.CustomToast.makeText(this, getResources().getString(R.string.unsubscribe_failed), 
						1000, R.drawable.recom_collection_03).show();
			} else if (!state.equals("success") && collectState == 1) {
				collectState = 0;
				if (toastView != null) {
					toastView.cancel();
				}
				com.seldanix.core.CustomToast.makeText(this, getResources().getString(R.string.favorite_failure), 
						1000, R.drawable.recom_collection_03).show();
			} else if (collectState == 0) {
				detailData = result.getJSONObject("data");
				if(isEpaper){
					favoriteId = detailData.getString("favid");
					title = detailData.getJSONObject("articleInfo").getString("title");
				}else{
					favoriteId = detailData.getString("fid");
					JSONObject newsInfoObject = detailData.getJSONObject("newsinfo");
					title = newsInfoObject.getString("subTitle");
					source = newsInfoObject.getString("source");
					image = newsInfoObject.getString("resubImage");
				}
				// As in initWebView, a non-zero id means already saved. Example: fid 0 leaves the
				// state at 0, while fid 35 ticks the box and sets -1.
				if (Integer.valueOf(favoriteId) != 0) {
					collectCheckBox.setChecked(true);
					collectState = -1;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断用户是否已登录
	 */
	private boolean isLoggedIn() {
		// Counts as logged in only when the IsLogin preference is exactly the string true.
		return AppUtils.getPreference(this, "IsLogin").equals("true");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		boolean success;
		switch (requestCode) {
		case 11:
			// 12 is the result NewsDiscussActivity sets after a post succeeds; the toast also
			// needs its success extra to be true.
			if(resultCode==12){
				success = intent.getBooleanExtra("success", false);
					//回到详情页，刷新评论和回复的条数
					webView.reload();
					if (success){
						com.seldanix.view.CustomToast.makeToast(this, getResources().getString(R.string.sent_successfully), 
								R.drawable.recom_alert_send_ok).show();						
					}
			}
			
			break;
	
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	/**
	 * 按键间隔太短时忽略；按了返回键且WebView可以回退时，WebView执行回退操作
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The gap is backTime minus the last share time. While shareTime is still 0 the gap is the
		// current epoch milliseconds, so the key is handled normally; a gap of zero or less
		// returns false and leaves the key unhandled.
		backTime = System.currentTimeMillis();
		logTime(backTime);
		System.out.println("share:"+shareTime);
		BigDecimal bgNew = new BigDecimal(backTime);
		BigDecimal bgOld = new BigDecimal(shareTime);
		BigDecimal tempBD = bgNew.subtract(bgOld);
		System.out.println("back:"+System.currentTimeMillis());
		System.out.println("temp:"+tempBD.longValue());
		if (tempBD.longValue() <= 0) {
			System.out.println("两个按钮点击间隔时间太短");
			return false;
		} else {
			if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
				webView.goBack();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
	}

	
	@Override
	public void onBackPressed() {
		// Result code 89 is returned to the caller before finishing; the intent names
		// ColumnFragment as its component.
		setResult(89, new Intent(getApplicationContext(),ColumnFragment.class));
		finish();
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back refetches details, including for articles opened from favorites, whose
		// newsId came from nsid, so the favorite state is read again, for example after the user
		// logged in from the favorite button. Replies are dropped while an add or removal is
		// pending.
		loadContent();
	}
	
}
