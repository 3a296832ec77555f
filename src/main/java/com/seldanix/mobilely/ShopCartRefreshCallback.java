package com.seldanix.mobilely;

import com.seldanix.core.JsonResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * After a successful cart update reply, redraws the list from the activity's current cartItems and
 * recomputes the total label with sumSelectedPrice. Only the result field is read, so cartItems
 * must already hold the new state.
 */
class ShopCartRefreshCallback implements JsonResultCallback {
    final MallShopCarActivity activity;

    ShopCartRefreshCallback(MallShopCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JSONObject json) {
        try {
            if ("success".equals(json.getString("result"))) {
                activity.adapter.notifyDataSetChanged();
                activity.allPriceText.setText(activity.getResources()
                        .getString(R.string.moneysigns)
                        + String.valueOf(
                        activity.priceFormat.format(activity.sumSelectedPrice(activity.cartItems))));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
