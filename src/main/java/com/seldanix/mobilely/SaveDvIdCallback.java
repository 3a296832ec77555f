/*
 * Stores the dv_id returned by the server as an int in the private ISFIRSTIN preferences, but only
 * when the reply's result is success. A null reply or any other result writes nothing.
 */
package com.seldanix.mobilely;

import android.app.Activity;
import android.content.SharedPreferences;

import com.seldanix.core.JsonResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class SaveDvIdCallback implements JsonResultCallback {
    final MainActivity activity;

    SaveDvIdCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JSONObject resultJson) {
        try {
            if (resultJson != null && resultJson.getString("result")
                    .equals("success")) {
                // dv_id arrives as a string and is parsed, so "42" is stored as 42; a non-numeric
                // value throws NumberFormatException, which the JSONException catch below does not
                // handle.
                JSONObject dataJson = resultJson.getJSONObject("data");
                // 实例化SharedPreferences对象（第一步）
                SharedPreferences mySharedPreferences = activity.
                        getSharedPreferences("ISFIRSTIN",
                                Activity.MODE_PRIVATE);
                // 实例化SharedPreferences.Editor对象（第二步）
                SharedPreferences.Editor editor = mySharedPreferences.edit();
                // 用putInt的方法保存数据
                editor.putInt("dv_id", Integer.parseInt(dataJson.getString("dv_id")));
                // 提交当前数据
                editor.commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
