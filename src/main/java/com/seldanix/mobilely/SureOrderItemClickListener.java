/*
 * Keeps a single selected payment method in the order confirmation list: the previously selected
 * Area is cleared, the tapped one marked, its name stored as payWay and the list redrawn.
 */
package com.seldanix.mobilely;

import android.view.View;
import android.widget.AdapterView;

import com.seldanix.model.Area;

class SureOrderItemClickListener implements AdapterView.OnItemClickListener {
    final MallSureOrderActivity activity;

    SureOrderItemClickListener(MallSureOrderActivity activity) {
        this.activity = activity;
    }

    // 选择支付方式
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A payWayIndex of -1 means nothing is chosen yet, so there is no earlier item to clear.
        if (-1 != activity.payWayIndex) {
            ((Area) activity.payWayItems.get(activity.payWayIndex)).setSelected(false);
        }
        activity.payWayIndex = position;
        Area item = (Area) activity.payWayItems.get(position);
        item.setSelected(true);
        activity.payWay = item.getName();
        activity.payWayAdapter.notifyDataSetChanged();
    }
}
