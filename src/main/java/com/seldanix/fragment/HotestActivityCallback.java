/*
 * Handles the reply to the hottest-activity list request made by HotestActivityFragment and
 * updates that fragment's fields and views directly. A null reply ends the refresh with a network
 * toast. A reply whose "result" is "success" has its "data" parsed, merged into activities by page
 * and shown through a new adapter. Any other result shows a fixed toast and the empty image.
 */
package com.seldanix.fragment;

import android.view.View;
import android.widget.Toast;

import com.seldanix.core.JsonResultCallback;
import com.seldanix.mobilely.R;
import com.seldanix.model.ActivityItem;
import com.seldanix.adapter.HotestActivityAdapter;

import org.json.JSONException;
import org.json.JSONObject;

class HotestActivityCallback implements JsonResultCallback{
	
	final HotestActivityFragment fragment;

	HotestActivityCallback(HotestActivityFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onResult(JSONObject result) {
		if (result==null){
			fragment.listView.onRefreshComplete();
			Toast.makeText(fragment.activity, fragment.getString(R.string.network_notrespond), Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// The reply is re-parsed from its text before its fields are read.
			JSONObject json = new JSONObject(result.toString());
			System.out.println("json" + json);
			fragment.result = json.getString("result");
			System.out.println("res==>" + fragment.result);
			if (fragment.result.equals("success")){
				JSONObject data = json.getJSONObject("data");
				System.out.println("data:"+data);
				// Page 1 replaces the list, a further page is added to it.
				String page = (String) fragment.requestParams.get("curpage");
				if ("1".equals(page))
					fragment.activities.clear();
				fragment.newActivities.clear();
				fragment.newActivities = ActivityItem.parseActivities(data);
				System.out.println(""+fragment.newActivities.size());
				// curPage moves only when page 1 was asked or the page brought items. With curPage
				// "2", a pull-up asks "3"; if that comes back empty, curPage stays "2" and the
				// next pull-up asks "3" again.
				if ("1".equals(page) || fragment.newActivities.size()>0)
					fragment.curPage = page;
				// The empty image shows only when nothing is held and nothing came back.
				if (fragment.activities.isEmpty() && fragment.newActivities.size()==0)
					fragment.emptyView.setVisibility(View.VISIBLE);
				else 
					fragment.emptyView.setVisibility(View.GONE);
				fragment.activities.addAll(fragment.newActivities);
				// A new adapter is set for every successful reply instead of notifying the old
				// one.
				fragment.adapter = new HotestActivityAdapter(fragment.activity,fragment.activities);
				fragment.listView.setAdapter(fragment.adapter);
				fragment.listView.onRefreshComplete();
			}else {
				Toast.makeText(fragment.activity, "当前没有最热活动", Toast.LENGTH_SHORT).show();
				fragment.emptyView.setVisibility(View.VISIBLE);
				fragment.listView.onRefreshComplete();
			}	
		} catch (JSONException e) {
			// A malformed reply is only printed.
			e.printStackTrace();
		}					
	}

}
