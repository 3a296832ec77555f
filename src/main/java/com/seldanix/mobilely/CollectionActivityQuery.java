/*
 * Shows a saved article in a WebView titled with the collection label, loading the "Nsurl" extra
 * only when it is a network address.
 */
package com.seldanix.mobilely;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class CollectionActivityQuery extends BaseTitleActivity implements
		View.OnClickListener {
	// 正文内容WebView
	String nsUrl;
	private WebView webView;

	// 初始化
	private void initData() {
		super.initTitleView();
		title.setText("收藏");
		nsUrl = getIntent().getStringExtra("Nsurl");
		webView = (WebView) findViewById(R.id.news_webview);
	}

	// 加载新闻url
	@SuppressLint("SetJavaScriptEnabled")
	private void loadWebPage() {
		// Nothing is set up or loaded when the extra is missing or empty.
		if (!TextUtils.isEmpty(nsUrl)) {
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setBuiltInZoomControls(false);
			webView.setWebViewClient(new QueryWebViewClient(this));
			if (nsUrl.equals("")) {
				webView.loadUrl("http://www.baidu.com");
			}else if (URLUtil.isNetworkUrl(nsUrl)) {
				webView.loadUrl(nsUrl);
			}
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_colletion_query);
		initData();
		loadWebPage();
	}
}
