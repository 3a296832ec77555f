/*
 * Acts on the main thread on results the login screen has already stored in its fields: message 1
 * saves the received token, message 2 finishes a login attempt. A successful login writes the
 * user's details to the PersonInfo preferences and navigates on. A wrong_token error restarts
 * token fetching through LoginTokenCallback, which then repeats the login with the new token.
 */
package com.seldanix.mobilely;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.seldanix.core.AppUtils;
import com.seldanix.core.MessageUtil;

@SuppressLint("HandlerLeak")
class LoginHandler extends Handler {
    final LoginActivity activity;

    LoginHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                // activity.result must be set before either message is sent, since equals is
                // called on it directly.
                if (activity.result.equals("success")) {
                    activity.tokenStore.setToken(activity.tokenName, activity.tokenValue);
                }
                break;
            case 2:
                if (activity.result.equals("success")) {
                    //存储用户信息

                    AppUtils.savePreference(activity, "PersonInfo", "Uid"
                            , activity.uid);
                    AppUtils.savePreference(activity, "PersonInfo", "Phone"
                            , activity.phoneNumber);
                    AppUtils.savePreference(activity, "PersonInfo", "LoginName"
                            , activity.uname);
                    AppUtils.savePreference(activity, "PersonInfo", "Account"
                            , activity.phone);
                    AppUtils.savePreference(activity, "PersonInfo",
                            "IsLogin", "true");
                    activity.navigateAfterLogin();
                } else {
                    // The helper is cleared and given a fresh callback before fetchToken, so the
                    // new token reaches LoginTokenCallback rather than an earlier listener.
                    if (activity.errorCode.equals("wrong_token")) {// 令牌失效时重新获取后再登录
                        activity.loginHelper.clear();
                        activity.loginHelper.setListener(new LoginTokenCallback(this));
                        activity.loginHelper.fetchToken();
                    } else if (activity.errorCode.equals("error_relogin")) {
                        // error_relogin opens MyActivity and finishes the login screen, so Back
                        // does not return to it.
                        activity.mainIntent = new Intent(activity, MyActivity.class);
                        activity.startActivity(activity.mainIntent);
                        activity.finish();
                    } else {
                        // Any other error code shows the server's error text as received.
                        MessageUtil.showMessage(activity, activity.errorContent);
                    }
                }
                break;
        }
    }
}
