/*
 * Handles the activity-list response for StartingActivityFragment and writes straight into its
 * fields. On success it parses the data object into ActivityItems and replaces or extends the
 * shown list, depending on the curpage that was sent. It then toggles the empty image and rebuilds
 * the adapter. A null response or any other result ends the refresh with a toast.
 */
package com.seldanix.fragment;

import android.view.View;
import android.widget.Toast;

import com.seldanix.adapter.HomeActivityAdapter;
import com.seldanix.core.JsonResultCallback;
import com.seldanix.mobilely.R;
import com.seldanix.model.ActivityItem;

import org.json.JSONException;
import org.json.JSONObject;

class StartingResponseHandler implements JsonResultCallback {
	
	final StartingActivityFragment host;
	
	StartingResponseHandler(StartingActivityFragment host) {
		this.host=host;
	}

	@Override
	public void onResult(JSONObject response) {
		if (response == null) {
			host.listView.onRefreshComplete();
			// onRefreshComplete() is called on every path except a JSON exception.
			Toast.makeText(host.activity, host.getString(R.string.network_notrespond), Toast.LENGTH_SHORT).show();
		} 
		else {
			try {
				// Re-parses the response's string form; getString and getJSONObject throw
				// JSONException when result or data is missing, which ends in the catch below.
				JSONObject jsonObject = new JSONObject(response.toString()); 
				host.result = jsonObject.getString("result");
				if (host.result.equals("success")) //如果返回结果为成功
				{
					JSONObject data = jsonObject.getJSONObject("data");
					System.out.println("data:"+data);
				
					// Page 1 replaces the old items, a further page is added to them.
					String page = (String) host.params.get("curpage");
					if ("1".equals(page)) {
						host.activities.clear(); //清空历史数据
					}
					host.parsedActivities.clear();
						
					//解析返回的数据，得到实时数据信息
					host.parsedActivities = ActivityItem.parseActivities(data);
					// Example: curpage "3" returning zero items leaves host.page at "2", while
					// page "1" always resets it.
					if ("1".equals(page) || host.parsedActivities.size() > 0) {
						host.page = page;
					}
					if(host.activities.isEmpty() && host.parsedActivities.size()==0)
					{
						// 0 is View.VISIBLE and 8 is View.GONE, so the empty image shows only when
						// the list stays empty.
						host.emptyView.setVisibility(View.VISIBLE);
					}
					else{
						host.emptyView.setVisibility(View.GONE);
					}
					host.activities.addAll(host.parsedActivities);
					// A new adapter is built on each success instead of updating the old one, so
					// the view is rebound to the whole list.
					host.adapter = new HomeActivityAdapter(host.activity,host.activities);
					host.listView.setAdapter(host.adapter);
					host.listView.onRefreshComplete();
				} 
				else 
				{
					Toast.makeText(host.activity,"当前没有即将开始的活动",Toast.LENGTH_SHORT).show();
					host.emptyView.setVisibility(View.VISIBLE);
					host.listView.onRefreshComplete();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
