/*
 * Steps the third-party login forward on the main thread, one message per stage: 1 sends an
 * authorization request through the activity's wxApi, 2 fetches user info with the stored access
 * token, 3 posts the prepared login parameters, and 4 stores the resulting profile. Each stage
 * reads values the activity must have filled in before that message is sent.
 */
package com.seldanix.mobilely;

import android.os.Handler;

import com.seldanix.core.AppUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

class LoginModeHandler extends Handler {
    final LoginModeActivity activity;

    LoginModeHandler(LoginModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(android.os.Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo";
                activity.wxApi.sendReq(req);
                break;
            case 2:
                activity.requestUserInfo(activity.accessToken);
                break;
            case 3:
                activity.postWeixinLogin(activity.requestParams);
                break;
            case 4:
                if (activity.resultStatus.equals("success")) {
                    // 保存用户信息
                    AppUtils.savePreference(activity, "PersonInfo", "Uid",
                            activity.uid);
                    // The user id is also registered as the push alias, so pushes can be addressed
                    // to this user.
                    cn.jpush.android.api.JPushInterface.setAlias(activity.getApplicationContext(), activity.uid, null);
                    AppUtils.savePreference(activity, "PersonInfo", "Phone",
                            activity.phone);
                    AppUtils.savePreference(activity, "PersonInfo", "LoginName",
                            activity.nickname);
                    AppUtils.savePreference(activity, "PersonInfo", "IsLogin", "true");
                    // pendingAction is static, so the value 2 set here is shared by every
                    // LoginModeActivity instance before navigateAfterLogin runs.
                    LoginModeActivity.pendingAction = 2;
                    activity.navigateAfterLogin();
                    System.out.println("SAVE_USER_INFO" + activity.loginMode);
                    System.out.println("执行SkipActivity()方法");
                }
                break;
        }
    }
}
