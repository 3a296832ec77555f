/*
 * Handles the two buttons of the cart's delete confirmation dialog for the item at the position
 * captured when the listener was built. Cancel only dismisses. Confirm sends that item's id
 * through sendRequest as request type 2 with the same position, then dismisses without waiting for
 * the reply.
 */
package com.seldanix.mobilely;

import android.view.View;

import com.seldanix.model.Goods;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ShopCartClickListener implements View.OnClickListener {
    final MallShopCarActivity activity;
    private int position;

    public ShopCartClickListener(MallShopCarActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //删减产品
            case R.id.btn_dialog_orderdetail_cancel://取消
                activity.dialog.dismiss();
                break;
            case R.id.btn_dialog_orderdetail_sure://确定
                //提交删减
                HashMap<String, String> params = new HashMap<String, String>();
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                try {
                    // The body becomes a one-element array such as [{"id":...}]; if building the
                    // object fails, "ids" is still sent as the empty array "[]".
                    jsonObject.put("id", ((Goods) activity.cartItems.get(
                            position)).getId());
                    jsonArray.put(0, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.put("ids", jsonArray.toString());
                activity.sendRequest(null, 2, position, params);
                activity.dialog.dismiss();
                break;
        }
    }
}
