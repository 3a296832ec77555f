/*
 * Waits one second, then leaves the start screen. When the activity's appVersion equals the
 * helper's and isFirstIn is false, it opens MainActivity with a slide transition; otherwise it
 * opens LoadFirstActivity. The start activity finishes either way.
 */
package com.seldanix.mobilely;

import android.content.Intent;

/**
 * 预加载资源完成后的延时任务处理
 */
class StartupDelayRunnable implements Runnable {
	final AppStartActivity activity;
	
	StartupDelayRunnable(AppStartActivity appStartActivity){
		activity = appStartActivity;
	}

	@Override
	public void run() {
		// The sleep blocks whichever thread runs this.
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// 启动主Activity
		if ((activity.appVersion.equals(activity.helper.getAppVersion()) 
				|| activity.appVersion == activity.helper.getAppVersion()) && !activity.isFirstIn) {
			Intent intent = new Intent(activity, MainActivity.class);
			activity.startActivity(intent);

			// 切换Activity动画
			activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			activity.finish();
		} else {
			Intent intent = new Intent(activity, LoadFirstActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
	}
}
