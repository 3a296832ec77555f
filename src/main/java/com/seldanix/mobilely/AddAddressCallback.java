/*
 * Handles the JSON reply to an add-address request from AddNewAddressActivity. On a "success"
 * result it toasts the reply's "content" text, hands back RESULT_OK with the activity's intent and
 * closes the screen.
 */
package com.seldanix.mobilely;

import android.app.Activity;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import com.seldanix.core.JsonResultCallback;

/**
 * 处理数据添加回调
 */
class AddAddressCallback implements JsonResultCallback {

	final AddNewAddressActivity activity;
	AddAddressCallback(AddNewAddressActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onResult(JSONObject jsonData) {
		System.out.println("result" + jsonData);
		try {
			// Any other result keeps the screen open and shows nothing; a missing key ends in the
			// catch below.
			if (jsonData.getString("result").equals("success")) {
				Toast.makeText(activity, jsonData.getString("content"),
						Toast.LENGTH_SHORT).show();

				activity.setResult(Activity.RESULT_OK, activity.intent);
				activity.finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
