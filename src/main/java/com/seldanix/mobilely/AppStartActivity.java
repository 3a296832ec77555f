/*
 * Sets up screen size and device info first, then reads the first-run flag and stored app version,
 * which default to true and "1.0.0" when absent. The token request starts and its callback is
 * attached right after, while the delay thread runs alongside it. isVisible is a static flag that
 * is true only between onResume and onPause, for other code to check.
 */
package com.seldanix.mobilely;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.seldanix.app.RecommendApplication;
import com.seldanix.core.ApiClient;
import com.seldanix.core.CsrfTokenFetcher;
import com.seldanix.core.DeviceInfo;
import com.seldanix.mobilely.album.ScreenSize;

/**
 * Start screen: reads first-run and version preferences, starts the token fetcher and a delay thread
 * that moves on from here.
 */
public class AppStartActivity extends cn.jpush.android.api.InstrumentedActivity {

	private ApiClient session;
	private Thread startThread;
	Boolean isFirstIn;
	DeviceInfo helper;
	private CsrfTokenFetcher tokenFetcher;
	public static boolean isVisible = false;
	String appVersion ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		ScreenSize.init(this);
		helper = new DeviceInfo(this);
		session = ((RecommendApplication) getApplicationContext()).getApiClient();
		tokenFetcher = new CsrfTokenFetcher(this);
		SharedPreferences prefs = getSharedPreferences("ISFIRSTIN", MODE_PRIVATE);
		// 获取首选项的值
		isFirstIn = prefs.getBoolean("isFirstIn", true);
		appVersion = prefs.getString("app_version","1.0.0");
		tokenFetcher.fetchToken();
		// The listener is set just after fetchToken starts, and the callback is given this
		// activity.
		tokenFetcher.setListener(new AppStartTokenCallback(this));
		startThread = new Thread(new StartupDelayRunnable(this));
		startThread.start();	
		 
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		isVisible = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		isVisible = true;
		super.onResume();
	}

}
