/*
 * Handles replies for the address management screen, where the activity's requestType tells a list
 * load (1) from a delete (2). A null reply ends the pull-to-refresh and shows a no-response toast.
 * A load rebuilds addressList from the parsed "addr" array and attaches a new adapter; a delete
 * removes the row at deletePosition. Replies without a "success" result change only the stored
 * result string.
 */
package com.seldanix.mobilely;

import android.view.View;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.seldanix.adapter.AddressListAdapter;
import com.seldanix.core.JsonResultCallback;
import com.seldanix.model.AddressEntity;

/**
 * 地址列表数据回调
 */
class AddressListCallback implements JsonResultCallback {
	
	final AddressManageActivity activity;
	AddressListCallback (AddressManageActivity addressManageActivity){
		activity = addressManageActivity;
	}

	@Override
	public void onResult(JSONObject dataJsonObject) {
		System.out.println("address result" + dataJsonObject);
		if (dataJsonObject == null) {
			activity.listView.onRefreshComplete();
			Toast.makeText(activity,
					activity.getString(R.string.network_notrespond),
					Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject content = new JSONObject(dataJsonObject.toString());
				activity.result = content.getString("result");
				if (activity.result.equals("success")) {
					if (activity.requestType == 1) {
						JSONArray addr = content.getJSONArray("addr");

						// Both lists are emptied first, so the screen shows only the addresses
						// from this reply.
						activity.addressList.clear();
						activity.pendingList.clear();

						activity.pendingList = AddressEntity.parseList(addr);
						System.out.println("newList's size"
								+ activity.pendingList.size());

						if (activity.pendingList.size() == 0) {
							activity.noAddressLayout.setVisibility(View.VISIBLE);
							activity.addressExist = "noAddress";
						}

						activity.addressList.addAll(activity.pendingList);
						// A new adapter is built on each load, with the activity as its delete
						// listener.
						activity.adapter = new AddressListAdapter(activity,
								activity.addressList, activity.mode);
						activity.adapter.setDeleteListener(activity);
						activity.listView.setAdapter(activity.adapter);
						activity.listView.onRefreshComplete();
					} else if (activity.requestType == 2) { // 删除地址
						Toast.makeText(activity,
								activity.getString(R.string.delete_addr_success),
								Toast.LENGTH_SHORT).show();

						// deletePosition must still name the deleted row when this reply arrives.
						activity.addressList.remove(activity.deletePosition);
						activity.adapter.notifyDataSetChanged();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
