/*
 * Starts a fresh load of the department's question list once a token name and value arrive. It
 * empties the shown replies, resets curPage to 1, and sends the department id, sort order, page, a
 * page size of 10 and the token pair, handing the activity to the request task.
 */
package com.seldanix.mobilely;

import android.util.Log;

import java.util.HashMap;

import com.seldanix.core.HttpRequestTask;
import com.seldanix.core.KeyValueCallback;

/**
 * 部门咨询问答Token回调
 */
class DeptListTokenCallback implements KeyValueCallback {

	final VoiceCategoryReplyListActivity activity;
	
	DeptListTokenCallback(VoiceCategoryReplyListActivity voiceCategoryReplyListActivity){
		
		activity = voiceCategoryReplyListActivity;
	}
	
	@Override
	public void onKeyValue(String tokenName, String tokenValue) {
		// 获取部门问答列表
		activity.replyItems.clear();
		activity.curPage = 1;

		HashMap<String, String> data = new HashMap<String, String>();
		data.put("deptid", String.valueOf(activity.departmentId));
		data.put("order", activity.order);
		data.put("curpage", String.valueOf(activity.curPage));
		data.put("pagesize", String.valueOf(10));
		data.put(tokenName, tokenValue);

		HttpRequestTask requestTask = new HttpRequestTask(activity,
				"https://mobile.example/tools/people/getDeptQueList", data, activity);
		requestTask.execute("Post");

		Log.e("TOKEN_NAME", tokenName);
	}
	
}
