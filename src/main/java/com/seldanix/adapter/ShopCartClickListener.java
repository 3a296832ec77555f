/*
 * Handles the delete, minus and plus buttons of one shopping cart row. Each click first reads the
 * current quantity from the row's count text and checks the network. It then reports a delete or a
 * new quantity through the adapter's listener, or shows a toast when offline, below one piece or
 * out of stock.
 */
package com.seldanix.adapter;

import android.view.View;
import android.widget.Toast;

import com.seldanix.mobilely.R;
import com.seldanix.model.Goods;
import com.seldanix.core.AppUtils;

// 购物车里面按钮点击的监听器
class ShopCartClickListener implements View.OnClickListener {

	final ShopCartAdapter adapter;
	private ShopCartHolder holder;
	private int position;
	private int count;

	public ShopCartClickListener(ShopCartAdapter adapter, ShopCartHolder holder, int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The count text must hold an integer. It is reread on each click, so the displayed value
		// drives every step.
		count = Integer.valueOf(holder.countView.getText().toString());

		switch (v.getId()) {
		case R.id.ibtn_item_mall_shopcar_del:
			if (AppUtils.isNetworkAvailable(adapter.context)) {
				adapter.listener.onItemDeleted(position);
			} else {
				Toast.makeText(adapter.context, R.string.network_notrespond, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_item_mall_shopcar_reduce:
			if (AppUtils.isNetworkAvailable(adapter.context)) {
				// Example: a count of 3 becomes 2 in the view and is reported; a count of 1 only
				// shows the at-least-one toast.
				if (count > 1) {
					holder.countView.setText(--count + "");
					adapter.listener.onCountChanged(count, position);
				} else {
					Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.to_buy_least_one_pieces),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(adapter.context, R.string.network_notrespond, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_item_mall_shopcar_add:
			if (AppUtils.isNetworkAvailable(adapter.context)) {
				// Compares against the stock parsed from getRemainder: a count of 5 with stock 5
				// is refused, and a count of 4 reports 5. Unlike minus, this branch leaves the
				// count text unchanged and only reports the new count.
				if (count >= Integer.valueOf(((Goods) adapter.items.get(position)).getRemainder())) {
					Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.no_stock_thank_you),
							Toast.LENGTH_SHORT).show();
				} else {
					adapter.listener.onCountChanged(++count, position);
				}
			} else {
				Toast.makeText(adapter.context, R.string.network_notrespond, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
