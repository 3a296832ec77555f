/*
 * Applies cart replies to MallShopCarActivity according to requestType: 1 loads the cart list, 2
 * confirms removal of the item at position. Loading replaces cartItems, builds a new
 * ShopCartAdapter with the activity as its listener, and shows the checkout button only when items
 * exist. Removal deletes locally only after the server reports success, then recomputes the total
 * with sumSelectedPrice.
 */
package com.seldanix.mobilely;

import android.view.View;
import android.widget.Toast;

import com.seldanix.adapter.ShopCartAdapter;
import com.seldanix.core.AppUtils;
import com.seldanix.core.JsonResultCallback;
import com.seldanix.model.Goods;

import org.json.JSONException;
import org.json.JSONObject;

class ShopCartResponseHandler implements JsonResultCallback {
    final MallShopCarActivity activity;
    int requestType;
    int position;

    public ShopCartResponseHandler(MallShopCarActivity activity, int requestType, int position) {
        this.activity = activity;
        this.requestType = requestType;
        this.position = position;
    }

    @Override
    public void onResult(JSONObject json) {
        switch (requestType) {
            case 1:
                try {
                    // cartItems is replaced before the empty check, so an empty or null parse
                    // clears the earlier list while the previous adapter stays attached to the
                    // list view.
                    activity.cartItems = Goods.parseGoodsList(json);
                    if (activity.cartItems == null || activity.cartItems.isEmpty()) {
                        Toast.makeText(activity,
                                activity.getResources().getString(R.string.shopping_cart_empty),
                                Toast.LENGTH_SHORT).show();
                        activity.allPriceText.setText(activity.getResources()
                                .getString(R.string.moneysigns)
                                + activity.getResources().getString(R.string.zero));
                        //购物车为空，没有结算按钮了
                        activity.checkoutButton.setVisibility(View.GONE);
                    } else {
                        //拿到数据这里把结算按钮显示出来
                        activity.checkoutButton.setVisibility(View.VISIBLE);
                        // freight and thumb_url are read only when the cart has items; a missing
                        // key skips the rest of this branch, leaving the button visible without a
                        // new adapter.
                        activity.freight = json.getString("freight");
                        //将图片地址存到本地
                        AppUtils.savePreference(activity, "PersonInfo", "thumb_url",
                                json.getString("thumb_url"));
                        activity.adapter = new ShopCartAdapter(activity,
                                activity.cartItems);
                        activity.adapter.setListener(activity);
                        activity.cartListView.setAdapter(activity.adapter);
                        activity.allPriceText.setText(activity.getResources()
                                .getString(R.string.moneysigns)
                                + String.valueOf(
                                activity.priceFormat.format(activity.sumSelectedPrice(activity.cartItems))));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    if ("success".equals(json.getString("result"))) {
                        // remove(int) deletes by index, so position must still match the confirmed
                        // row: with items A, B, C and position 1, B is removed and C moves to
                        // index 1.
                        activity.cartItems.remove(position);
                        activity.allPriceText.setText(activity.getResources()
                                .getString(R.string.moneysigns)
                                + String.valueOf(activity.priceFormat.format(
                                activity.sumSelectedPrice(activity.cartItems))));
                        activity.adapter.notifyDataSetChanged();

                        // Once the adapter reports no rows, both the checkout button and right are
                        // hidden.
                        if (activity.adapter.getCount() == 0) {
                            activity.checkoutButton.setVisibility(View.GONE);
                            activity.right.setVisibility(View.GONE);

                        }

                        Toast.makeText(activity,
                                activity.getResources().getString(R.string.delete_successfully),
                                Toast.LENGTH_SHORT).show();
                        // Purchasable is set back to true after each successful delete.
                        activity.adapter.setPurchasable(true);
                    } else {
                        // On failure the server's content string is shown as is, and the list is
                        // left untouched.
                        Toast.makeText(activity, json.getString("content"),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
