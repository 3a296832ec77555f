/*
 * Ends the guide: marks first launch as done in the ISFIRSTIN preferences, stores the current app
 * version, then opens MainActivity and closes the guide.
 */
package com.seldanix.mobilely;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

// 跳转主页面
class StartMainClickListener implements View.OnClickListener {

	final LoadFirstActivity activity;

	StartMainClickListener(LoadFirstActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 配置文件
		SharedPreferences preferences = activity.getSharedPreferences(
				"ISFIRSTIN", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isFirstIn", false);
		editor.putString("app_version", activity.guideHelper.getAppVersion());
		// commit writes synchronously, so both values are stored before the activity switch.
		editor.commit(); // 提交

		Intent mainIntent = new Intent(activity, MainActivity.class);
		activity.startActivity(mainIntent);
		// finish removes the guide from the back stack, so Back from the main screen does not
		// return to it.
		activity.finish();
	}

}
