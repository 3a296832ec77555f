/*
 * Bridges a JavaScript call from the product page back to the UI thread. There, the activity's
 * pendingAction, set before the page is asked for the quantity, decides whether the quantity goes
 * to a cart request or into a one-item order opened in MallSureOrderActivity.
 */
package com.seldanix.mobilely;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.seldanix.model.NewsRecord;

import java.util.ArrayList;

/**
 * 商品详情页的 JS 接口 local_obj：页面把购买数量 #paynum 交给 showSource，
 * 再按点的按钮加入购物车或直接购买
 */
class GoodDetailHelper {
    final MallGoodDetailActivity activity;

    GoodDetailHelper(MallGoodDetailActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void showSource(final String num) {
        // Methods exposed through JavascriptInterface are called on a WebView background thread,
        // so the work is posted to the UI thread before touching views or starting another screen.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.pendingAction == 2) { // 加入购物车
                    activity.requestData(num, 1);
                } else if (activity.pendingAction == 1) { // 立即购买：与购物车结算同样的商品记录，time 为购买数量
                    NewsRecord goods = (NewsRecord) activity.goodsList.get(0);
                    NewsRecord item = new NewsRecord();
                    item.setNsid(goods.getNsid());
                    item.setSource(goods.getSource());
                    item.setTitle(goods.getTitle());
                    item.setDate(goods.getDate());
                    item.setId(goods.getId());
                    item.setTime(num);
                    ArrayList<NewsRecord> items = new ArrayList<NewsRecord>();
                    items.add(item);
                    Intent intent = new Intent(activity, MallSureOrderActivity.class);
                    intent.putExtra("goods", items);
                    intent.putExtra("type", "0");
                    activity.startActivity(intent);
                }
                // Resetting to 0 means a later showSource call without a new button press does
                // nothing.
                activity.pendingAction = 0;
            }
        });
    }
}
