/*
 * Asks the server whether the user is logged in, sending the ApiClient's CSRF token name and value
 * as parameters. LoginCallback parses the reply and LoginHandler saves it to preferences. Without
 * a network, it records a logged-out state at once instead.
 */
package com.seldanix.core;

import android.content.Context;

import com.seldanix.app.RecommendApplication;

public class LoginChecker {
	static String data;
	static String status;
	static String userInfo;
	static String uid;
	static String phone;
	static String uname;
	static String result;
	private String[] params;
	LoginHandler handler = new LoginHandler(this);
	JsonResultCallback callback = new LoginCallback(this);
	Context context;
	private static ApiClient apiClient;

	public LoginChecker(Context context) {
		this.context = context;
		// apiClient is static, so each new LoginChecker overwrites it for all instances.
		apiClient = ((RecommendApplication) context
				.getApplicationContext()).getApiClient();
	}

	public void checkLogin() {
		if (AppUtils.isNetworkAvailable(context)) {
			params = new String[] { apiClient.getTokenName(),
					apiClient.getTokenValue() };
			new HttpRequestTask(context, "https://app.example/tools/user/isLogin",
					params, callback).execute(new String[] { "Get" });

		} else {
			AppUtils.savePreference(context, "PersonInfo", "IsLogin", "false");
			AppUtils.savePreference(context, "PersonInfo", "Uid", "");
		}

	}

}
