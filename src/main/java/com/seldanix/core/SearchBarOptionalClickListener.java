/*
 * Routes taps the same way as the full search-bar listener, for bindSearchBarWithFlags, where the
 * left or right view may never be registered. An unregistered view never reaches onClick, so its
 * branch stays idle, while the always-bound center view opens the voice search results. The left
 * and right views need network and IsLogin "true" to open voice submission or the voice list;
 * otherwise a login screen opens.
 */
package com.seldanix.core;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.seldanix.mobilely.ClickGuard;
import com.seldanix.mobilely.LoginActivity;
import com.seldanix.mobilely.LoginModeActivity;
import com.seldanix.mobilely.MyVoiceListActivity;
import com.seldanix.mobilely.R;
import com.seldanix.mobilely.SubmitVoiceChoseTypeActivity;
import com.seldanix.mobilely.VoiceSearchResultListActivity;

/** 搜索栏条件绑定点击监听器，用于只绑定部分按钮的情况。
 *
 * @see SearchBarBinder#bindSearchBarWithFlags(Activity, boolean, boolean) 条件性绑定入口
 */
class SearchBarOptionalClickListener implements View.OnClickListener {
	private final Activity activity;
	private final TextView leftView;
	private final TextView centerView;
	private final TextView rightView;

	SearchBarOptionalClickListener(Activity activity, TextView leftView, TextView centerView, TextView rightView) {
		this.activity = activity;
		this.leftView = leftView;
		this.centerView = centerView;
		this.rightView = rightView;
	}

	@Override
	public void onClick(View v) {
		if (ClickGuard.isRapidClick()) {
			return;
		}
		final LoginChecker loginChecker = new LoginChecker(activity);
		// Runs on every tap that passes the rapid-click guard, before any branch is chosen.
		loginChecker.checkLogin();
		if (v == leftView) {
			if (AppUtils.isNetworkAvailable(activity)) {
				String isLogin = AppUtils.getPreference(activity, "IsLogin");
				// Any value other than exactly "true" counts as logged out, and then
				// shouldShowLoginMode chooses between the two login screens.
				if (isLogin.equals("true")) {
					Intent intent = new Intent(activity, SubmitVoiceChoseTypeActivity.class);
					activity.startActivity(intent);
				} else {
					if (AppUtils.shouldShowLoginMode(activity)) {
						Intent intent = new Intent(activity, LoginModeActivity.class);
						activity.startActivity(intent);
					} else {
						Intent intent = new Intent(activity, LoginActivity.class);
						activity.startActivity(intent);
					}
				}
			} else {
				// An offline tap only shows a toast; no screen opens.
				Toast.makeText(activity, R.string.network_notrespond, Toast.LENGTH_SHORT).show();
			}
		} else if (v == centerView) {
			Intent intent = new Intent(activity, VoiceSearchResultListActivity.class);
			activity.startActivity(intent);
		} else if (v == rightView) {
			if (AppUtils.isNetworkAvailable(activity)) {
				String isLogin = AppUtils.getPreference(activity, "IsLogin");
				if (isLogin.equals("true")) {
					Intent intent = new Intent(activity, MyVoiceListActivity.class);
					activity.startActivity(intent);
				} else {
					if (AppUtils.shouldShowLoginMode(activity)) {
						Intent intent = new Intent(activity, LoginModeActivity.class);
						activity.startActivity(intent);
					} else {
						Intent intent = new Intent(activity, LoginActivity.class);
						activity.startActivity(intent);
					}
				}
			} else {
				Toast.makeText(activity, R.string.network_notrespond, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
