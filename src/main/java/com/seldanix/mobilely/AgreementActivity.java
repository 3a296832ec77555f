/*
 * Shows the service agreement page in a WebView with JavaScript and zoom, scaled to fit the screen
 * width. Back closes it with result code 10 and a slide-out animation, while the title's left
 * button only finishes.
 */
package com.seldanix.mobilely;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class AgreementActivity extends BaseTitleActivity{
	private WebView webView;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		super.initTitleView();
		title.setText("掌上洛阳服务使用协议");
		right.setVisibility(View.INVISIBLE);
		webView = (WebView) findViewById(R.id.about_web);
		
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true); // 设置可以支持缩放
		settings.setBuiltInZoomControls(true); // 设置出现缩放工具
		settings.setUseWideViewPort(true); // 扩大比例的缩放
		settings.setLoadWithOverviewMode(true); // 自适应屏幕

		webView.loadUrl("https://portal.news.example/tools/client/agreement/");
		webView.setWebViewClient(new AgreementWebViewClient(this));
		// An initial scale of 100 means 100 percent, set after loading has started.
		webView.setInitialScale(100);
		

	}

	@Override
	public void onBackPressed() {
		Intent i=new Intent(getApplicationContext(),com.seldanix.fragment.RecommendFragment.class);
		setResult(10,i);
		finish();
		this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	
	@Override
	protected void titleLeftOnClick() {
		super.titleLeftOnClick();
		finish();
	}
}
