/*
 * Single-method callback that receives the parsed reply of an HttpRequestTask; the result may be
 * null.
 */
package com.seldanix.core;

import org.json.JSONObject;

// JSON结果回调
public interface JsonResultCallback {
	void onResult(JSONObject result);
}
