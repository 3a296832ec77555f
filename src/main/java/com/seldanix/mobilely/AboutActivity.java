/*
 * Shows an about page. onCreate sets the layout and title bar through BaseTitleActivity, then
 * initViews wires the back control. When the device is offline, it shows a placeholder image in
 * place of a layout. It then loads a remote page into a zoomable WebView with JavaScript on.
 * Leaving through the title control, the back key or titleLeftOnClick finishes the screen; the
 * first two also play a slide-out animation.
 */
package com.seldanix.mobilely;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldanix.core.AppUtils;
import com.seldanix.fragment.RecommendFragment;

public class AboutActivity extends BaseTitleActivity implements View.OnClickListener{
	
	private TextView titleLeftView;
	
	private View titleBar;
	
	private WebView webView;
	
	/**
	 * When offline, the image R.id.ima is shown and the layout R.id.rel hidden, but the page load
	 * below still runs either way.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void initViews(){
		
		titleBar = findViewById(R.id.title);
		titleLeftView = (TextView) titleBar.findViewById(R.id.title_left);
		
		titleLeftView.setOnClickListener(this);
		
		boolean isConnection = AppUtils.isNetworkAvailable(AboutActivity.this);
		if(isConnection == false){
			ImageView image = (ImageView) findViewById(R.id.ima);
			image.setVisibility(View.VISIBLE);
			RelativeLayout rel =(RelativeLayout) findViewById(R.id.rel);
			rel.setVisibility(View.GONE);
		}
		
		webView = (WebView) findViewById(R.id.about_web);
		webView.getSettings().setJavaScriptEnabled(true); 
		webView.getSettings().setSupportZoom(true); //设置可以支持缩放
		webView.getSettings().setBuiltInZoomControls(true);//设置出现缩放工具
		webView.getSettings().setUseWideViewPort(true); //自适应手机屏幕大小
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.loadUrl("https://www.portal.example/tools/client/aboutus/");
		webView.setWebViewClient(new AboutWebClient(AboutActivity.this));
		webView.setInitialScale(100);//%
		
	}
	
	@Override
	public void onBackPressed() {
		// Result code 10 goes back to the caller with an intent naming RecommendFragment before
		// the screen finishes.
		setResult(10, new Intent(getApplicationContext(), RecommendFragment.class));
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	@Override
	public void onClick(View v) {
		// Taps that ClickGuard reports as rapid are ignored.
		if(!ClickGuard.isRapidClick()){
			if(v == titleLeftView){
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// title and right are inherited from BaseTitleActivity and are only touched after
		// initTitleView has run.
		super.initTitleView();
		title.setText("关于我们");
		right.setVisibility(View.INVISIBLE);
		
		initViews();
	}
	
	@Override
	protected void titleLeftOnClick() {
		super.titleLeftOnClick();
		finish();
	}
	
}
