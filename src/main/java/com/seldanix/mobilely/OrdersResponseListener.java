package com.seldanix.mobilely;

import android.widget.Toast;

import com.seldanix.adapter.OrderAdapter;
import com.seldanix.core.JsonResultCallback;
import com.seldanix.model.OrderSummary;

import org.json.JSONException;
import org.json.JSONObject;

class OrdersResponseListener implements JsonResultCallback {
	final MyOrderActivity activity;

	OrdersResponseListener(MyOrderActivity activity) {
		this.activity = activity;
	}

	/**
	 * A null response means the network did not answer; the list refresh still ends.
	 */
	@Override
	public void onResult(JSONObject response) {
		if (response == null) {
			activity.listView.onRefreshComplete();
			Toast.makeText(activity, activity.getString(R.string.network_notrespond), Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject jsonobj = new JSONObject(response.toString());
				activity.result = jsonobj.getString("result");
				if (activity.result.equals("success")) {
					JSONObject dataobj = jsonobj.getJSONObject("data");
					System.out.println("data:" + dataobj);
					// The first page replaces the shown orders; a later page (pull-up) adds to them.
					if ("1".equals(activity.pageIndex)) {
						activity.orders.clear();
					}
					activity.cachedOrders.clear();
					activity.cachedOrders = OrderSummary.parseList(dataobj);
					// An empty list still gets a fresh adapter, so old rows are removed from the
					// view; an empty later page leaves the orders shown and says nothing.
					if (activity.cachedOrders.size() == 0 && activity.orders.isEmpty()) {
						   Toast.makeText(activity, "暂时没有订单",
									Toast.LENGTH_SHORT).show();
					   }	
					activity.orders.addAll(activity.cachedOrders);
					activity.adapter = new OrderAdapter(activity,
							activity.orders);
					activity.listView.setAdapter(activity.adapter);
					activity.listView.onRefreshComplete();
				} else {
					Toast.makeText(activity, "暂时没有订单",
							Toast.LENGTH_SHORT).show();
					activity.listView.onRefreshComplete();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
