package com.seldanix.mobilely;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;

import com.seldanix.view.CustomWebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MallAdvertisementActivity extends BaseActivity {
	private CustomWebView webView;
	private String pageUrl;

	/*
	 * 读（URL和标题）
	 */
	private void loadPageFromIntent() {
		Intent intent = getIntent();
		String advertisementTitle = intent.getStringExtra("name");
		String advertisementUrl = intent.getStringExtra("url");
		boolean isUrl = isValidUrl(advertisementUrl);
		if (isUrl) {
			pageUrl = advertisementUrl;
		} else {
			pageUrl = "http://" + advertisementUrl;
		}
		Log.e("广告链接地址：", pageUrl);
		title.setText(advertisementTitle);
	}

	/**
	 * 判断广告中链接是否为完整URL
	 * 
	 * @param url
	 *            条目
	 * @return true or false
	 */
	private boolean isValidUrl(String url) {
		// Needs an http or https scheme and URL characters, with the last character from a
		// narrower set that leaves out . , ; ! ? and :.
		Pattern pattern = Pattern.compile("^(https?)://"
				+ "[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*"
				+ "[-a-zA-Z0-9+&@#/%=~_|]");
		Matcher matcher = pattern.matcher(url);
		// matches() must cover the whole string, not just a prefix.
		return matcher.matches();
	}

	/*
	 * WebView 设置
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {
		webView = (CustomWebView) findViewById(R.id.web_mall_advertisement_show);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.loadUrl(pageUrl);
		webView.setWebViewClient(new AdvertisementWebViewClient(this));
	}

	public void goBack(View view) {
		if (webView.canGoBack()) {
			webView.goBack();
		}
	}

	public void goForward(View view) {
		if (webView.canGoForward()) {
			webView.goForward();
		}
	}

	public void goRefresh(View view) {
		webView.reload();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_advertisement);

		initTitleView(); // 初始化标题

		// Must come before setupWebView, which loads pageUrl.
		loadPageFromIntent(); // 读取广告页面跳转内容地址，标题

		setupWebView(); // webView设置
	}

	@Override
	protected void titleLeftOnClick() {
		super.titleLeftOnClick();
		onBackPressed();
	}
}
