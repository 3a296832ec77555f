/*
 * Handles three JSON replies for the product detail screen, chosen by the requestType fixed at
 * construction: 1 is the add-to-cart result, 2 the cart count, 3 the product content. Replies
 * either update the activity's cart badge or append a NewsRecord to goodsList, which
 * GoodDetailHelper reads for direct purchase.
 */
package com.seldanix.mobilely;

import android.view.View;
import android.widget.Toast;

import com.seldanix.core.JsonResultCallback;
import com.seldanix.model.NewsRecord;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class GoodDetailResponseHandler implements JsonResultCallback {
    final MallGoodDetailActivity activity;
    int requestType;

    public GoodDetailResponseHandler(MallGoodDetailActivity activity, int requestType) {
        this.activity = activity;
        this.requestType = requestType;
    }

    @Override
    public void onResult(JSONObject json) {
        switch (requestType) {
            case 1:
                try {
                    if ("success".equals(json.getString("result"))) {
                        activity.cartCountView.setVisibility(View.VISIBLE);
                        // The badge shows whatever cart_count string the server sent; a
                        // non-success result leaves the badge as it was.
                        activity.cartCountView.setText(json.getString("cart_count") + "");
                        Toast.makeText(activity,
                                R.string.shopping_cart_success,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity,
                                R.string.shopping_cart_add_failure,
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    // Exactly "0" hides the badge with INVISIBLE, keeping its layout space; any
                    // other string, even "00", is shown as is.
                    if ("0".equals(json.getString("cart_count"))) {
                        activity.cartCountView.setVisibility(View.INVISIBLE);
                    } else {
                        activity.cartCountView.setVisibility(View.VISIBLE);
                        activity.cartCountView.setText(json.getString("cart_count"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    JSONObject data = json.getJSONObject("goods_content");
                    // NewsRecord fields are reused for product data: nsid holds id, id holds
                    // freight, source the name, date the cprice value, time the remainder, type
                    // the status and title smallPic.
                    NewsRecord record = new NewsRecord();
                    record.setNsid(data.getString("id"));
                    record.setId(data.getString("freight"));
                    record.setSource(data.getString("name"));
                    record.setDate(data.getString("cprice"));
                    record.setTime(data.getString("remainder"));
                    record.setType(data.getString("status"));
                    record.setTitle(data.getString("smallPic"));
                    activity.stock = data.getString("remainder");
                    // The list is created lazily and records are appended, so repeated detail
                    // replies add entries while GoodDetailHelper's direct purchase reads index 0.
                    if (activity.goodsList == null) {
                        activity.goodsList = new ArrayList<NewsRecord>();
                    }
                    activity.goodsList.add(record);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
