/*
 * Confirms logout. It closes the dialog, logs out through the activity, stores IsLogin as "false",
 * empties the saved Uid and clears the push alias. It then opens a login screen and finishes the
 * current activity.
 */
package com.seldanix.mobilely;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.seldanix.core.AppUtils;

class DialogSureListener implements View.OnClickListener {
	private final Dialog dialog;
	final MyActivity activity;

	DialogSureListener(MyActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		activity.logout(null);
		AppUtils.savePreference(activity, "PersonInfo", "IsLogin", "false");
		AppUtils.savePreference(activity, "PersonInfo", "Uid", "");
		cn.jpush.android.api.JPushInterface.setAlias(activity.getApplicationContext(),"", null);
		// shouldShowLoginMode chooses the screen. The login-mode screen gets "loginmode" set to
		// "main"; the plain login screen gets "register" set to "register".
		if (AppUtils.shouldShowLoginMode(activity)) {
    		Intent intent = new Intent(activity, LoginModeActivity.class);
    		intent.putExtra("loginmode", "main");
        	activity.startActivity(intent);
    	} else {
        	Intent intent = new Intent(activity, LoginActivity.class);
        	intent.putExtra("register", "register");
        	activity.startActivity(intent);
    	}
		activity.finish();
	}
}
