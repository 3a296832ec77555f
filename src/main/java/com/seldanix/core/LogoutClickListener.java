/*
 * Confirm button of the logout dialog: it closes the dialog and sends the logout request. It then
 * sets IsLogin to "false", clears Uid and clears the JPush alias.
 */
package com.seldanix.core;

import android.app.Dialog;
import android.view.View;

class LogoutClickListener implements View.OnClickListener {
	private final Dialog dialog;
	final WebBridge bridge;

	LogoutClickListener(WebBridge bridge, Dialog dialog) {
		this.bridge = bridge;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
		// The request runs asynchronously, so the preference changes below happen at once and do
		// not wait for its reply.
		bridge.postLogout(bridge.context, null);
		AppUtils.savePreference(bridge.context, "PersonInfo", "IsLogin", "false");
		AppUtils.savePreference(bridge.context, "PersonInfo", "Uid", "");
		cn.jpush.android.api.JPushInterface.setAlias(bridge.context,
				"", null);

	}
}
