/*
 * Receives a freshly fetched token as a key/value pair and rebuilds the login parameters around
 * it, together with phone, code and device IP, then repeats loginWithCode.
 */
package com.seldanix.mobilely;

import com.seldanix.core.IpUtil;
import com.seldanix.core.KeyValueCallback;

import java.util.HashMap;

class LoginTokenCallback implements KeyValueCallback {
    final LoginHandler handler;

    LoginTokenCallback(LoginHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onKeyValue(String key, String value) {
        // A new map is built each time, so no entry from an earlier attempt is sent again.
        handler.activity.loginParams = new HashMap<String, String>();
        handler.activity.loginParams.put(key, value);
        // 用户名
        handler.activity.loginParams.put("login_name", handler.activity.phone);
        // 登录密码
        handler.activity.loginParams.put("pwd", handler.activity.code);
        // 传送IP地址
        handler.activity.loginParams.put("ip", IpUtil.getIpAddress());
        handler.activity.loginWithCode(handler.activity.loginParams);
    }
}
