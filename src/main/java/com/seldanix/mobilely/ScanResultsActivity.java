/*
 * Shows what a scanned code carried: a string that does not match the http(s) URL pattern goes to
 * the plain text and image views, while a URL is first checked for network access and then handed
 * to fetchUrl. A URL containing one specific host prefix instead starts an external app's
 * launcher. loadWebPage shows pages in a script-enabled WebView after copying matching cookies
 * from the application's ApiClient into the WebView cookie store. The image picker that
 * loadWebPage creates serves the later onActivityResult and onNewIntent calls.
 */
package com.seldanix.mobilely;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldanix.app.RecommendApplication;
import com.seldanix.core.ApiClient;
import com.seldanix.core.AppUtils;
import com.seldanix.core.ImageUploader;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.http.cookie.Cookie;

/**
 * 二维码扫描得到的结果，可能是链接，也可能是普通文字信息
 */

@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
public class ScanResultsActivity extends BaseTitleActivity {

	// UI
	private WebView webView;
	private TextView resultText;
	private ImageView resultImage;

	private ApiClient sessionStore;
	private ImageUploader imagePicker;
	HttpURLConnection connection;
	URL url;
	int statusCode;// http响应状态编码
	String scanResult;
	Bitmap bitmap;
	TextView shareView;
	String pendingTitle;
	String pendingImage;
	String pendingText;
	String pendingUrl;
	private boolean loadSucceeded;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with WebView history steps the page back and consumes the key; back with no history
		// finishes the activity but still returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK)
			finish();
		return false;
	}

	Handler handler = new ScanResultsHandler(this);
	
	// Records the outcome in loadSucceeded and returns true only for 200; 500 and every other
	// code, such as 302 or 404, give false.
	Boolean isSuccessCode(int statusCode) {
		loadSucceeded = false;
		switch (statusCode) {
		case HttpURLConnection.HTTP_OK:
			loadSucceeded = true;

			break;
		case HttpURLConnection.HTTP_INTERNAL_ERROR:
			loadSucceeded = false;

			break;
		default:
			loadSucceeded = false;
			break;
		}
		return loadSucceeded;
	}
	
	private void bindViews() {
		webView = (WebView) findViewById(R.id.scan_webview);
		resultText = (TextView) findViewById(R.id.scan_text);
		resultImage = (ImageView) findViewById(R.id.scan_image);
	}

	/**
	 * 将扫描结果显示出来
	 *
	 * @param resultText
	 * @param bitmap
	 */
	void showResult(String resultText, Bitmap bitmap) {

		// Text mode hides the web view and shows the text and image views; loadWebPage does the
		// reverse.
		webView.setVisibility(View.GONE);
		this.resultText.setVisibility(View.VISIBLE);
		resultImage.setVisibility(View.VISIBLE);
		this.resultText.setText(resultText);

	}

	private void handleIntent() {
		scanResult = getIntent().getStringExtra("result");
		bitmap = getIntent().getParcelableExtra("bitmap");

		// A string that does not match the URL pattern, such as a phone number, falls to
		// showResult; a URL while offline shows a toast and closes the screen.
		if (isValidUrl(scanResult)) {
			if (AppUtils.isNetworkAvailable(this)) {

				System.out.println("1" + isValidUrl(scanResult));
				
				if (scanResult.contains("http://weixin.qq.com")) {
					
					// Starts the external launcher component in a new task and closes this screen;
					// if starting throws, for instance because the component is absent, a fixed
					// URL is fetched instead.
					try {
						Intent intent = new Intent();
						ComponentName cmp = new ComponentName("com.tencent.mm",
								"com.tencent.mm.ui.LauncherUI");
						intent.setAction(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setComponent(cmp);
						startActivityForResult(intent, 0);
						finish();
					} catch (Exception e) {
						scanResult = "http://app.qq.com/#id=detail&appid=100733732";
						fetchUrl(scanResult);
					}
					
				} else {
					fetchUrl(scanResult);
				}
			} else {
				Toast.makeText(this, R.string.network_notrespond,
						Toast.LENGTH_SHORT).show();
				finish();
			}
		} else {
			showResult(scanResult, bitmap);
		}
	}

	/**
	 * 将链接网页展示出来
	 *
	 * @param url
	 */
	final void loadWebPage(String url) {
		// Cookies are written for this URL before loadUrl, so they are already in the store when
		// the first request is made.
		syncCookies(this, url);

		webView.setVisibility(View.VISIBLE);
		// Exposes this activity to page scripts under the name zsly; JavaScript is enabled below,
		// before loadUrl runs.
		webView.addJavascriptInterface(this, "zsly");
		webView.requestFocus();
		resultText.setVisibility(View.GONE);
		resultImage.setVisibility(View.GONE);

		// imagePicker is assigned only here, so onActivityResult and onNewIntent rely on a page
		// having been loaded first.
		imagePicker = new ImageUploader(this);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setDomStorageEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(false);

		webView.setWebViewClient(new ScanWebViewClient(this));
		webView.setDownloadListener(new ScanDownloadListener(this));
		webView.loadUrl(url);
	}

	private boolean isValidUrl(String url) {
		String URL_REGEXP = "^(https?)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
		Pattern patten = Pattern.compile(URL_REGEXP);
		return patten.matcher(url).matches();
	}

	public void syncCookies(Context context, String url) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Session cookies are cleared first; then only stored cookies whose domain covers the URL
		// host are written, as "name=value; domain=d", for that URL.
		cookieManager.removeSessionCookie();
		String host = Uri.parse(url).getHost();
		for (Cookie cookie : sessionStore.getCookies()) {
			if (!hostMatchesDomain(host, cookie.getDomain())) {
				continue;
			}
			StringBuilder sb = new StringBuilder();
			sb.append(cookie.getName()).append("=");
			sb.append(cookie.getValue()).append("; domain=");
			sb.append(cookie.getDomain());
			cookieManager.setCookie(url, sb.toString());
			CookieSyncManager.getInstance().sync();
		}
		CookieSyncManager.getInstance().sync();
	}

	// Matching ignores case and a leading dot on the domain: host m.example.com matches both
	// .example.com and example.com, but badexample.com does not, because a dot must come before
	// the suffix. A null host or domain, or a bare "." domain, never matches.
	private static boolean hostMatchesDomain(String host, String domain) {
		if (host == null || domain == null) {
			return false;
		}
		String h = host.toLowerCase(Locale.US);
		String d = domain.toLowerCase(Locale.US);
		if (d.startsWith(".")) {
			d = d.substring(1);
		}
		if (d.length() == 0) {
			return false;
		}
		return h.equals(d) || h.endsWith("." + d);
	}
	
	// 连接服务器，并获取响应代码
	public void fetchUrl(final String urlString) {
		try {
			// The parsed URL is stored in the url field before the connection thread starts; a
			// malformed string only prints a stack trace.
			url = new URL(urlString);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		new ScanConnectionThread(this).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		System.out.println("相册选取照片成功");
		// Request 10 adds the image whatever the result code; request 30 adds it only on
		// RESULT_OK, and other codes are ignored.
		if (requestCode == 10) {
			System.out.println("onActivityResult被调用");
			imagePicker.addImage();
		} else if (requestCode == 30) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				imagePicker.addImage();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void titleLeftOnClick() {
		onBackPressed();
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.scan_results);
		super.initTitleView();
		title.setText(getString(R.string.scan_result));
		right.setVisibility(View.INVISIBLE);
		// bindViews must run before handleIntent, because the text branch of handleIntent calls
		// showResult on the bound views.
		sessionStore = ((RecommendApplication) getApplication()).getApiClient();
		bindViews();
		handleIntent();
	}

	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		System.out.println("onNewIntent被调用");
		imagePicker.handleResult(newIntent);
	}

}
