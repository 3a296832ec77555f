/*
 * Hosts a pull-to-refresh WebView page and exposes the activity itself to the page's JavaScript as
 * "zsly". Through it the page can ask for sharing, audio recording, image upload, login, location,
 * dialing and Alipay or WeChat payments. onCreate picks the start URL from the "url" extra, then
 * initView configures the WebView, copies the API client's cookies into the WebView cookie store
 * and loads the page. Results that arrive later through onActivityResult, onNewIntent or helper
 * objects call back into the page by the JavaScript function name it passed. The keepPage flag
 * stops the next onResume from reloading the page and losing such a result.
 */
package com.seldanix.mobilely;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.seldanix.app.RecommendApplication;
import com.seldanix.core.ApiClient;
import com.seldanix.core.AppUtils;
import com.seldanix.core.AudioRecorder;
import com.seldanix.core.ImageUploader;
import com.seldanix.core.LocationUtils;
import com.seldanix.core.WebBridge;
import com.seldanix.mobilely.alipay.AlipayUtil;
import com.seldanix.mobilely.wxpay.WXPayUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.seldanix.view.ShareDialog;
import com.seldanix.view.SubscribeDialog;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class BreakActivity extends BaseActivity implements View.OnClickListener,
		OnRefreshListener2 {
	/**
	 * Set to this in onCreate before initView runs, which passes it to synCookies as the context.
	 */
	Activity mActivity;
	private View view;
	PullToRefreshWebView mpullToRefreshWebView;
	WebView mWebView;
	
	Dialog dialog;
	/**
	 * Default start page, replaced in onCreate only by a non-null, non-empty "url" extra.
	 */
	String url = "https://mobile.example/app/mbly.html?v=1";
	private String temp_url;
	/**
	 * Read from the intent with a default of 1 and passed, together with app_id, to
	 * SubscribeDialog in setPushCtrl.
	 */
	int app_showdy;
	private int app_id;
	/**
	 * Time of the last share tap in epoch milliseconds; it is only logged through systemTime.
	 */
	private long share = 0;
	TextView title_content,title_rights;
	private TextView title_lefts;
	/**
	 * Share data filled by setShareCtrl and handed to ShareDialog when the right title button is
	 * tapped.
	 */
	private String mTitle,mURL,image,desc;
	private IWXAPI api;
	/**
	 * "success" when onNewIntent sees a result extra of 0, otherwise "failure".
	 */
	String payRes;
    /**
     * Defaults to 1 when the intent carries no "result" extra, so a missing extra counts as
     * failure.
     */
    int result;
    
	@SuppressLint("HandlerLeak")
	private Handler handler = new BreakActivityHandler(this);
	
	/**
	 * JavaScript function name kept for results that arrive later: recording (request 20), login
	 * (request 110) and WeChat pay.
	 */
	String callback;
	private AudioRecorder mUploadRecord;
	private ImageUploader mUpLoadImage;
	private LocationUtils mLocationUtils;
	/**
	 * Order JSON most recently parsed by either payment bridge method.
	 */
	private JSONObject orderResult;
	
	private void initView() {
		dialog = AppUtils.createLoadingDialog(this, "努力加载中");
		view = findViewById(R.id.title);
		title_lefts = (TextView) view.findViewById(R.id.title_left);
		title_rights = (TextView) view.findViewById(R.id.title_right);
		title_content = (TextView) view.findViewById(R.id.title_content);
		title_lefts.setOnClickListener(this);
		title_rights.setOnClickListener(this);
		title_rights.setText(getString(R.string.share));
		title_rights.setVisibility(View.INVISIBLE);
		
		mpullToRefreshWebView = (PullToRefreshWebView) findViewById(R.id.pull_refresh_webview);
		// Only pull-down is enabled, so onPullUpToRefresh has nothing to do.
		mpullToRefreshWebView.setMode(Mode.PULL_FROM_START);
		mWebView = mpullToRefreshWebView.getRefreshableView();
		
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		// Makes every @JavascriptInterface method below callable from page script as
		// zsly.method(option, callback); these calls run on a WebView background thread, not the
		// UI thread.
		mWebView.addJavascriptInterface(this, "zsly");
		mWebView.requestFocus();
		// Online, normal HTTP caching applies; offline, cached copies are served even when stale,
		// and the network is tried only on a cache miss.
		if (AppUtils.isNetworkAvailable(this)) {
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}

		mWebView.setWebViewClient(new BreakWebViewClient(this));
		mWebView.setWebChromeClient(new BreakChromeClient(this));
		System.out.println("同步前：" + url);

		// Cookies must be in place before loadUrl so the first request already carries the API
		// client's session.
		synCookies(mActivity, url);
		mWebView.loadUrl(url);
	}

	@SuppressLint("SimpleDateFormat")
	private void systemTime(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年-MM月dd日-HH时mm分ss秒", Locale.US);
		Date date = new Date(time);
		String tString = sdf.format(date);
		System.out.println(tString);

	}

	@Override
	public void onClick(View v) {
		// Taps that ClickGuard reports as rapid are ignored entirely.
		if (!ClickGuard.isRapidClick()) {
			if (v == title_lefts) {
				// The left title button behaves like the back key: it steps back in WebView
				// history, or finishes the activity on the first page.
				onKeyDown(KeyEvent.KEYCODE_BACK, null);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}else if(v==title_rights){
				share = System.currentTimeMillis();
				systemTime(share);
				new ShareDialog(this,desc,mURL,image,mTitle).show();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before BaseActivity's onCreate and initTitleView run.
		setContentView(R.layout.fragment_pay);
		super.onCreate(savedInstanceState);
		mActivity = this;
		super.initTitleView();
		temp_url = getIntent().getStringExtra("url");
		System.out.println("temp_url:"+temp_url);
		
		api = AppUtils.getWxApi(this);
		
		app_showdy = getIntent().getIntExtra("app_showdy", 1);
		app_id = getIntent().getIntExtra("app_id", 0);
		if (null != temp_url && temp_url.length() > 0 && !temp_url.equals(""))
			url = temp_url;

        System.out.println("url"+url);
        
		// Created up front because startRecord, stopRecord and getRecord use it without a null
		// check.
		mUploadRecord = new AudioRecorder(this, null);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history; only on the first page does it close the activity,
		// still returning false.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}

		return false;
		
	}
	 @Override
	protected void onNewIntent(Intent intent) {
		 super.onNewIntent(intent);
			// A new intent carries a result, such as a payment result, so the following onResume
			// must not reload the page.
			keepPage = true;
			if (mUpLoadImage != null) {
				mUpLoadImage.handleResult(intent);
			}
			result = intent.getIntExtra("result",1);
			System.out.println("BreakActivity result :"+result);
			if(result==0){
				payRes = "success";
			}else{
				payRes = "failure";
			}
			// The result is handed to the handler as what=1 rather than pushed to the page from
			// here.
			Message msg = new Message();
			msg.what =1;
			handler.sendMessage(msg);
	 }

	@Override
	protected void onPause() {
		// On API 11 and later only this WebView is paused; older versions can only pause the
		// timers, which are shared by all WebViews in the process.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebView.onPause();
		} else {
			mWebView.pauseTimers();

		}

		super.onPause();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Pull-down reloads the current page, not the start URL.
		mWebView.reload();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {

	}

	@Override
	protected void onResume() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebView.onResume();
			// 页面刚收到返回结果时不刷新，以免丢掉结果
			if (!keepPage) {
				mWebView.reload();
			}
			// Cleared on every resume, so only the first resume after a result skips the reload;
			// the pre-API-11 branch neither reads nor clears it.
			keepPage = false;
		} else {
			mWebView.resumeTimers();
		}
		super.onResume();

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Location updates stop reaching the page once the activity is no longer visible;
		// mLocationUtils stays null until startLocation or getOnceLocation runs.
		if (mLocationUtils != null) {
			mLocationUtils.disableCallback();
		}
	}

	/** Set when a result or a new intent reaches the page, so the next resume keeps it. */
	boolean keepPage;

	public void synCookies(Context context, String url) {
		ApiClient _apiClient = ((RecommendApplication)getApplication()).getApiClient();
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		List<Cookie> cookies = _apiClient.getCookies();
		Uri uri = Uri.parse(url);
		String sCookies;
		String cookieString;
		String postUrl = uri.getScheme() + "://" + uri.getHost() + "/";
		for (Cookie cookie : cookies) {
			sCookies = cookie.getName() + "=" + cookie.getValue();
			cookieString = sCookies + "; domain=" + cookie.getDomain();
			cookieManager.setCookie(postUrl, cookieString);
			System.out.println("cookieString" + cookie.getName());
		}

		CookieSyncManager.getInstance().sync();
	}

	// Request codes: 10 image capture, 20 audio recording, 110 login
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning activity marks the page to be kept, so the callback below is not lost to
		// the onResume reload.
		keepPage = true;
		if (requestCode == 10) {
			// Request 10: ImageUploader, created in uploadImage, takes over the captured image.
			mUpLoadImage.addImage();
		}else if(requestCode == 20){
			System.out.println("----------onActivityResult 20");
			String filePath;
			switch (resultCode) {
			case Activity.RESULT_OK:
				filePath = data.getStringExtra("filePath");
				if (!TextUtils.isEmpty(filePath)) {
					// Calls the stored callback with a JSON array string holding the one path; for
					// callback "cb" and path "/a.amr" this loads javascript:cb('["/a.amr"]').
					mWebView.loadUrl("javascript:" + callback + "('[\"" + filePath + "\"]')");
					System.out.println("回调成功javascript:" + callback + "('[\"" + filePath + "\"]')");
				}
				break;
			case Activity.RESULT_CANCELED:
				System.out.println("录音已取消");
				break;
			default:
				break;
			}
		}else if(requestCode == 110){
			// Request 110 answers the callback stored by userLogin with the saved Uid as
			// {"uid":...}, whatever the resultCode.
			mWebView.loadUrl("javascript:" + callback + "('{\"uid\":" + AppUtils.getPreference(this, "Uid") + "}')");
		}
	}

	
	
	@JavascriptInterface
	public String setShareCtrl(String option, String callback) {
		Log.v("ZJ", "option=" + option + ",callback=" + callback);
		if(!"".equals(option)){
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(option);
				mTitle = jsonObject.getString("title");
				mURL = jsonObject.getString("link");
				image = jsonObject.getString("imgUrl");
				desc = jsonObject.getString("desc");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			mTitle = title_content.getText().toString();
			mURL = url;
			image = "http://mobile.example:/MobileLY/public/ic_launcher_2.png";
			desc = mTitle;
		}
		Message msg = new Message();
		msg.what=0;
		handler.sendMessage(msg);
		
		return "";
	}

	
	@JavascriptInterface
	public String uploadAudio(String option, String callback) {
		this.callback = callback;
		Intent intent = new Intent(BreakActivity.this,RecordActivity.class);
		startActivityForResult(intent,20);
		
		return "";
	}

	
	@JavascriptInterface
	public String startRecord(String option, String callback) {
		// Recording errors are only printed; the page receives no error.
		try {
			mUploadRecord.startRecording();
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println("录音开始！！！");
		return "";
	}

	@JavascriptInterface
	public String stopRecord(String option, String callback) {
		try {
			mUploadRecord.stopRecording();
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println("录音结束！！！");
		return "";
	}
	
	
	@JavascriptInterface
	public String getRecord(String option, String callback) {
		// The page's callback goes to AudioRecorder together with the WebView, so the upload
		// result is reported from there.
		mUploadRecord.uploadAudio(mWebView,callback);
		System.out.println("录音上传！！！");
		System.out.println("callback:" + callback);
		return "";
	}

	
	@JavascriptInterface
	public String userLogin(String option, String callback) {
		Log.v("ZJ", "userLogin:option=" + option + ",callback=" + callback);
		// Only an "IsLogin" preference of exactly "true" counts as logged in; the Uid callback is
		// then posted to the UI thread. Otherwise the callback is kept for the request 110 result
		// in onActivityResult.
		if(AppUtils.getPreference(this, "IsLogin").equals("true")){
			mWebView.post(new UidCallbackRunnable(this,callback));
		}else{
			this.callback = callback;
			new WebBridge(this).openUserCenter(mWebView,callback);
		}
		return "";

	}
	
	@JavascriptInterface
	public String userLogout(String option, String callback) {
		Log.v("ZJ", "userLogout:option=" + option + ",callback=" + callback);
		new WebBridge(this).confirmLogout(mWebView,callback);
		return "";
	}

	

	@JavascriptInterface
	public String setPushCtrl(String option, String callback) {
		Log.v("ZJ", "setPushCtrl:option=" + option + ",callback=" + callback);
		// Builds the subscription dialog from the app_showdy and app_id read in onCreate.
		new SubscribeDialog(this, app_showdy, app_id, new ShowdyListener(
				this)).show();
		return "";
	}
	
	

	@JavascriptInterface
	public String getNetwork(String option, String callback) {
		Log.v("ZJ", "getNetwork:option=" + option + ",callback=" + callback);
		// Posted to the WebView so the network check and the callback run on the UI thread.
		mWebView.post(new NetworkStateRunnable(BreakActivity.this, callback));
		return "";
	}

	
	
	
	@JavascriptInterface
	public String getLocation(String option, String callback) {
		Log.v("ZJ", "getLocation.option=" + option);
		Log.v("ZJ", "getLocation.callback=" + callback);
		// Requires an earlier startLocation or getOnceLocation, which create mLocationUtils; index
		// only counts calls for the log.
		mLocationUtils.enableCallback(callback);
		index++;
		Log.v("ZJ", "getLocation.index=" + index);
		return "";
	}
	
	int index = 0;
	 
	@JavascriptInterface
	public String startLocation(String option, String callback) {
		// Each call replaces any earlier LocationUtils; getOnceLocation differs only in calling
		// restart instead of start.
		mLocationUtils = new LocationUtils(this,mWebView,callback);
		mLocationUtils.start();
		Log.v("ZJ", "startLocation");
		return "";
	}

	@JavascriptInterface
	public String stopLocation(String option, String callback) {
		// Stops callbacks the same way onStop does.
		mLocationUtils.disableCallback();
		return "";
	}
	
	
	@JavascriptInterface
	public String getOnceLocation(String option, String callback) {
		mLocationUtils = new LocationUtils(this,mWebView,callback);
		mLocationUtils.restart();
		return "";
	}
	

	@JavascriptInterface
	public String uploadImage(String option, String callback) {
		try {
			// The option must be JSON with a "count" value. If parsing fails, the error is only
			// printed and no picker is shown. The "breakResult" selection type is saved before the
			// uploader opens.
			JSONObject jsonObject = new JSONObject(option);
			Log.v("ZJ", "jsonObject.getString(\"count\")="+jsonObject.getString("count"));
			Log.v("ZJ", "url="+option);
			Log.v("ZJ", "callback="+callback);
			Log.v("ZJ", "uploadImage被调用");
			AppUtils.savePreference(this, "PersonInfo", "selectType", "breakResult");
			mUpLoadImage = new ImageUploader(this);
			mUpLoadImage.show(mWebView,callback,jsonObject.getString("count"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	
	@JavascriptInterface
	public String dialTo(String option, String callback) {
		Log.v("ZJ", "dialTo:option=" + option + ",callback=" + callback);
		// The option is used as the raw phone number; ACTION_DIAL only opens the dialer filled in,
		// without placing the call.
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+option)));
		return "";
	}
	
	
	
	
	@JavascriptInterface
	public String sendAliPayReq(String option, String callback) {
		try {
			orderResult = new JSONObject(option);
		} catch (JSONException e) {
			e.printStackTrace();
			new PayResultListener(this, callback).payCallback("failure");
			return "";
		}
		new AlipayUtil(this,orderResult,new PayResultListener(this,callback)); 
		return "";
	}
	
	
	@JavascriptInterface
	public String sendWXPayReq(String option, String callback) {
		try {
			orderResult = new JSONObject(option);
		} catch (JSONException e) {
			e.printStackTrace();
			new PayResultListener(this, callback).payCallback("failure");
			return "";
		}
		new WXPayUtil(this,orderResult).sendPay();
		this.callback = callback;
		return "";

	}
	

}
