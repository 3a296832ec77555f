/*
 * Applies a parsed login check on the handler's thread by writing PersonInfo preferences; result
 * is set before message 1 is sent, since LoginCallback assigns it first.
 */
package com.seldanix.core;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

@SuppressLint("HandlerLeak")
class LoginHandler extends Handler {
	final LoginChecker checker;

	LoginHandler(LoginChecker pChecker) {
		this.checker = pChecker;
	}

	@Override
	public void handleMessage(Message pMessage) {
		super.handleMessage(pMessage);

		switch (pMessage.what) {
		case 1:
			// On "success", "notlogin" sets IsLogin to false and Uid to empty, while "islogin"
			// stores uid, phone and name; any other status saves nothing. "error" only shows a
			// toast, and other results are ignored.
			if (LoginChecker.result.equals("success")) {
				if (LoginChecker.status.equals("notlogin")) {
					AppUtils.savePreference(this.checker.context, "PersonInfo",
							"IsLogin", "false");
					AppUtils.savePreference(this.checker.context, "PersonInfo",
							"Uid", "");
				} else if (LoginChecker.status.equals("islogin")) {
					AppUtils.savePreference(this.checker.context, "PersonInfo",
							"IsLogin", "true");
					AppUtils.savePreference(this.checker.context, "PersonInfo",
							"Uid", LoginChecker.uid);
					AppUtils.savePreference(this.checker.context, "PersonInfo",
							"Phone", LoginChecker.phone);
					AppUtils.savePreference(this.checker.context, "PersonInfo",
							"LoginName", LoginChecker.uname);
				}
			} else if (LoginChecker.result.equals("error")) {

				Toast.makeText(this.checker.context, "系统错误", Toast.LENGTH_LONG)
						.show();
			}
			break;
		default:
			break;
		}
	}
}
