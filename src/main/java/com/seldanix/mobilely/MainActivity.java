/*
 * Hosts the main tab screen: five fragment tabs driven by a bottom radio group, a scanner shortcut
 * on the left title button and a login or profile entry on the right. On first start, judged by a
 * zero dv_id in the ISFIRSTIN preferences, it gathers device, network and app details into one map
 * and posts it to the device-bind endpoint. On every create it also queries the version endpoint.
 * Replies go to SaveDvIdCallback and VersionCheckCallback, and the update buttons are handled in
 * onClick, which opens updateUrl in a viewer.
 */
package com.seldanix.mobilely;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.seldanix.app.RecommendApplication;
import com.seldanix.core.ApiClient;
import com.seldanix.core.AppUtils;
import com.seldanix.core.DeviceInfo;
import com.seldanix.core.HttpRequestTask;
import com.seldanix.core.IpUtil;
import com.seldanix.core.LoginChecker;
import com.seldanix.fragment.AppGridFragment;
import com.seldanix.fragment.EpaperTableFragment;
import com.seldanix.fragment.MallFragment;
import com.seldanix.fragment.RecommendFragment;
import com.seldanix.fragment.VoiceFragment;
import com.seldanix.mobilely.album.ScreenSize;

import java.util.HashMap;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	FragmentTabHost tabHost;
	private RadioGroup tabRadioGroup;
	private ApiClient apiClient;
	String updateUrl, updateVersion, updateTitle, updateContent;
	Dialog updateDialog;
	Button updateConfirmButton, updateCancelButton;
	/**
	 * Set to 3 when the user confirms an update.
	 */
	private int updateState;
	/**
	 * Parallel to tabClasses: entry i names the tab whose fragment is tabClasses[i], so both
	 * arrays must keep the same length and order.
	 */
	String[] tabNames = { "recomment", "epaper", "voice", "pay", "mall" };
	Class[] tabClasses = { RecommendFragment.class, EpaperTableFragment.class,
			VoiceFragment.class, MallFragment.class, AppGridFragment.class };
	/**
	 * When true, the next back press ends the process; otherwise a press shows a hint and starts
	 * PendingExitThread.
	 */
	public Boolean exitPending = false;// 第一次点击返回键为false
	LayoutInflater layoutInflater = null;

	/**
	 * Returns the installed versionCode, or 0 when the package lookup fails.
	 */
	public static int getVersionCode(Context context) {
		int vc = 0;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			System.out.println("当前版本：" + pi.versionCode);
			vc = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return vc;
	}

	/*
	 * 接口请求
	 */
	/**
	 * 当前版本
	 */
	private void checkVersion() {
		// Sends the version request with no post data.
		requestVersion(null);
	}

	/**
	 * 注册设备
	 * 
	 */
	private void bindDevice(HashMap regParams) {
		// Posts the collected map; the reply goes to SaveDvIdCallback, which is given this
		// activity.
		new HttpRequestTask(MainActivity.this,
				"https://mobile.news.example/tools/user/deviceBind", regParams, new SaveDvIdCallback(
						MainActivity.this)).execute("Post");
	}

	/**
	 * 版本检测
	 * 
	 * @param postData
	 */
	private void requestVersion(String[] postData) {
		new HttpRequestTask(MainActivity.this,
				"https://mobile.news.example/tools/client/version/android", postData, new VersionCheckCallback(
						MainActivity.this)).execute();
	}

	/**
	 * 链接数组 绑定
	 * 
	 */
	private void initTabs() {
		// setup must come before addTab; tab contents are placed in the realtabcontent container.
		tabHost = (FragmentTabHost) this.findViewById(android.R.id.tabhost);
		tabHost.setup(this, this.getSupportFragmentManager(),
				R.id.realtabcontent);
		// The loop bound is tabNames.length, so a shorter tabClasses would throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < tabNames.length; i++) {
			tabHost.addTab(
					tabHost.newTabSpec(tabNames[i]).setIndicator(tabNames[i]),
					tabClasses[i], null);
		}
		// 底部栏
		tabRadioGroup = (RadioGroup) findViewById(R.id.rgop_main_show);
		// Checking the first radio button fires MainTabCheckListener for the initial tab.
		tabRadioGroup.setOnCheckedChangeListener(new MainTabCheckListener(this));
		((RadioButton) tabRadioGroup.getChildAt(0)).toggle();
	}

	/**
	 * 构建注册参数
	 */
	private void buildDeviceParams() {
		// Every value is stored as a string; numbers go through Integer.toString, so a width of
		// 1080 is sent as "1080".
		HashMap reqParams = new HashMap();
		reqParams.put("dv_screenwidth", Integer.toString(ScreenSize.getScreenWidth()));
		reqParams.put("dv_screenheight", Integer.toString(ScreenSize.getScreenHeight()));
		reqParams.put("app_ip", IpUtil.getIpAddress());
		// Reads apiClient, which onCreate assigns just before calling this method.
		reqParams.put(apiClient.getTokenName(), apiClient.getTokenValue());
		reqParams.put("app_vercode", Integer.toString(MainActivity.getVersionCode(this)));
		reqParams.put("dv_phonetype", Build.MODEL);
		reqParams.put("os_api", Integer.toString(Build.VERSION.SDK_INT));
		reqParams.put("os_version", Build.VERSION.RELEASE);
		DeviceInfo dviceInfo = new DeviceInfo(MainActivity.this);
		reqParams.put("dv_imsi", dviceInfo.getSubscriberId());
		reqParams.put("dv_netcorp", dviceInfo.getOperatorName());
		reqParams.put("dv_imei", AppUtils.getImei(this));
		reqParams.put("app_version", dviceInfo.getAppVersion());
		reqParams.put("os_serialno", dviceInfo.getSerialNo());
		reqParams.put("dv_phonenum", dviceInfo.getLine1Number());
		reqParams.put("dv_iccid", dviceInfo.getSimSerialNumber());
		reqParams.put("dv_uuid", dviceInfo.getDeviceUuid());
		reqParams.put("os_platform", "android");
		reqParams.put("app_platform", "android");
		reqParams.put("dv_mac", dviceInfo.getMacAddress());
		reqParams.put("os_ometype", Build.BRAND);
		reqParams.put("dv_network", dviceInfo.getNetworkState());
		reqParams.put("dv_channel", "lyd");
		reqParams.put("dv_nettype", dviceInfo.getNetworkTypeName());
		bindDevice(reqParams);
	}

	@Override
	public void onBackPressed() {
		// A second press while exitPending is true ends the process at once.
		if (exitPending) {
			System.exit(0);// 直接退出程序
		} else {
			Toast.makeText(MainActivity.this, R.string.exit_app,
					Toast.LENGTH_SHORT).show();
			Thread thread = new PendingExitThread(MainActivity.this);
			thread.start();
		}
	}

	@Override
	public void onClick(View v) {
		// Rapid repeat taps are dropped by ClickGuard before either update button is handled.
		if (!ClickGuard.isRapidClick()) {
			if (v == updateCancelButton) {
				updateDialog.dismiss();
			} else if (v == updateConfirmButton) {
				// Marks the update as accepted and hands updateUrl to any app that can view it.
				updateState = 3;

				String url = this.updateUrl;
				Toast.makeText(this,
						getResources().getString(R.string.update_bbs),
						Toast.LENGTH_SHORT).show();
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		}
	}

	/*
	 * 生命周期开始
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 主页布局
		setContentView(R.layout.activity_main);
		super.initTitleView(); // 标题布局
		// 判断是否首次启动
		SharedPreferences share = getSharedPreferences("ISFIRSTIN", Context.MODE_PRIVATE);
		// A missing or zero dv_id triggers device binding; apiClient is fetched only on this path.
		if (share.getInt("dv_id", 0) == 0) {
			apiClient = ((RecommendApplication) getApplication()).getApiClient();
			buildDeviceParams();
		}
		// Tabs and the version check run on every create, whether binding ran or not.
		initTabs(); // 底部 链接绑定
		checkVersion(); // 检测版本
	}

	@Override
	protected void titleLeftOnClick() { // 开启二维码/条形码(QR code)扫描功能
		super.titleLeftOnClick();
		startActivity(new Intent(MainActivity.this, MipcaActivityCapture.class));
	}

	@Override
	protected void titleRightOnClick() { // 进入个人中心或登录页面
		super.titleRightOnClick();
		// 检查网络是否可用
		if (AppUtils.isNetworkAvailable(MainActivity.this)) {
			LoginChecker loginChecker = new LoginChecker(this);
			loginChecker.checkLogin(); // 登录检测
			// Stores the order flag as the string "flase" before choosing where to go.
			AppUtils.savePreference(MainActivity.this, "PersonInfo", "order", "flase");
			if (AppUtils.getPreference(MainActivity.this, "IsLogin").equals("true")) { // 从本地配置读取登录状态
				// 查询是否已登录，跳转
				startActivity(new Intent(MainActivity.this, MyActivity.class));
			} else {
				// The loginmode extra "main" makes LoginModeActivity open MyActivity after a
				// WeChat login.
				if (AppUtils.shouldShowLoginMode(MainActivity.this)) { // 可使用微信登录
					Intent intent = new Intent(MainActivity.this,
							LoginModeActivity.class);
					intent.putExtra("loginmode", "main");
					startActivity(intent);
				} else {
					Intent intent = new Intent(MainActivity.this,
							LoginActivity.class);
					// 上次跳转了哪里
					intent.putExtra("register", "main");
					startActivity(intent);
				}
			}
		} else {
			Toast.makeText(MainActivity.this, "网络无响应", Toast.LENGTH_LONG).show();
		}
	}
}
