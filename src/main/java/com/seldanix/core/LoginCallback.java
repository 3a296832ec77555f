/*
 * Parses the isLogin reply into LoginChecker's static fields and then sends message 1 to
 * LoginHandler.
 */
package com.seldanix.core;

import android.util.Log;

import org.json.JSONObject;

class LoginCallback implements JsonResultCallback {
	final LoginChecker checker;

	LoginCallback(LoginChecker pChecker) {
		this.checker = pChecker;
	}

	@Override
	public void onResult(JSONObject data) {
		Log.e("IsLogin", data.toString());
		JSONObject json = null; // 创建JSON对象
		try {
			json = new JSONObject(data.toString());

			LoginChecker.result = json.get("result").toString();

			if (LoginChecker.result.equals("success")) {
				LoginChecker.data = json.get("data").toString();
				JSONObject json_data = new JSONObject(
						LoginChecker.data.toString());
				// 验证是否已登录
				LoginChecker.status = json_data.get("status").toString();
				// Any status other than "notlogin" must carry userInfo with uid, phone and uname,
				// or get throws and no message is sent. A "notlogin" reply leaves uid, phone and
				// uname from an earlier reply in place.
				if (!LoginChecker.status.equals("notlogin")) {
					LoginChecker.userInfo = json_data.get("userInfo")
							.toString();
					JSONObject json_userInfo = new JSONObject(
							LoginChecker.userInfo.toString());
					LoginChecker.uid = json_userInfo.get("uid").toString();
					LoginChecker.phone = json_userInfo.get("phone").toString();
					LoginChecker.uname = json_userInfo.get("uname").toString();

				}

			} else if (LoginChecker.result.equals("error")) {

			}

			this.checker.handler.sendEmptyMessage(1);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
}
