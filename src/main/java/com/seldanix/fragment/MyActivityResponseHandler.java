/*
 * Applies the answer to a user-activity request to the fragment that sent it. A null answer ends
 * the refresh and shows a no-response toast. A result other than success shows a toast saying the
 * user has joined no activities, and shows the no-data image. On success the page held in params
 * decides whether the list is cleared; the parsed items are then appended, and curPage moves only
 * when the page is 1 or brought items.
 */
package com.seldanix.fragment;

import android.view.View;
import android.widget.Toast;

import com.seldanix.adapter.MyActivityAdapter;
import com.seldanix.model.ActivityItem;
import com.seldanix.core.JsonResultCallback;
import com.seldanix.mobilely.R;

import org.json.JSONException;
import org.json.JSONObject;

class MyActivityResponseHandler implements JsonResultCallback {
	MyActivityResponseHandler(MyActivityFragment myActivityFragment) {
		fragment = myActivityFragment;
	}

	@Override
	public void onResult(JSONObject response) {
		System.out.println("");
		if (response == null) {
			fragment.listView.onRefreshComplete();
			Toast.makeText(
					this.fragment.activity,
					this.fragment.getString(R.string.network_notrespond),
					Toast.LENGTH_SHORT)
							.show();

		} else {
			JSONObject json;

			try {
				json = new JSONObject(response.toString());
				System.out.println("json" + json);
				fragment.result = json.getString("result");
				System.out.println("res==>" + this.fragment.result);
				if (this.fragment.result.equals("success")) {
					JSONObject data = json.getJSONObject("data");
					System.out.println("data:" + data);
					// Page 1 replaces the list, a further page is added to it.
					String page = (String) fragment.params.get("curpage");
					// Clearing before the append makes page 1 a full reload.
					if ("1".equals(page)) {
						fragment.activityList.clear();
					}
					fragment.newList.clear();
					fragment.newList = ActivityItem.parseNestedActivities(data);
					System.out.println("newList的长度为：" + fragment.newList.size());
					// An empty later page leaves curPage unchanged, so the same page is asked
					// again on the next pull-up.
					if ("1".equals(page) || fragment.newList.size() > 0) {
						fragment.curPage = page;
					}
					// The image shows only when nothing will be listed after this answer.
					if (fragment.activityList.isEmpty() && fragment.newList.size() == 0) {
						fragment.noDataView.setVisibility(View.VISIBLE);
					} else {
						fragment.noDataView.setVisibility(View.GONE);
					}

					fragment.activityList.addAll(fragment.newList);
					// A new adapter each time, over the whole accumulated activityList.
					fragment.adapter = new MyActivityAdapter(
							fragment.activity, fragment.activityList);
					fragment.listView.setAdapter(fragment.adapter);
					fragment.listView.onRefreshComplete();

				} else {
					Toast.makeText(
							fragment.activity,
							"您当前没有参加活动，快去参加活动吧",
							Toast.LENGTH_SHORT)
							.show();
					fragment.noDataView.setVisibility(View.VISIBLE);
					fragment.listView.onRefreshComplete();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	final MyActivityFragment fragment;
}
