/*
 * Handles a click on an order row's button by opening a follow-up screen for that order. The order
 * is read from the adapter's list by the stored position at the moment of the click.
 */
package com.seldanix.adapter;

import android.content.Intent;
import android.view.View;

import com.seldanix.mobilely.BreakActivity;
import com.seldanix.mobilely.PayDeliveryActivity;
import com.seldanix.model.OrderSummary;

class OrderClickListener implements View.OnClickListener {
	final OrderAdapter adapter;
	/**
	 * The position must still point to the same order in adapter.items when the click happens.
	 */
	private int position;//点击的订单位置
	private int orderState;//订单状态
	public OrderClickListener(OrderAdapter adapter, int position,int orderState) {
		this.adapter=adapter;
		this.position=position;
		this.orderState=orderState;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Status 1 opens BreakActivity with id, name, URL and money extras; any other status opens
		// PayDeliveryActivity with only the id.
		if(orderState==1){//判断是在线支付还是货到付款(不一样的)
			intent=new Intent(adapter.context, BreakActivity.class);
			intent.putExtra("orderId", ((OrderSummary) adapter.items.get(position)).getId());//订单的id
			intent.putExtra("orderName", ((OrderSummary) adapter.items.get(position)).getName());//获取订单名
			intent.putExtra("url", ((OrderSummary) adapter.items.get(position)).getUrl());//支付的地址
			intent.putExtra("orderMoney", ((OrderSummary) adapter.items.get(position)).getMoney());//获取订单的价钱
		}else{
			intent=new Intent(adapter.context, PayDeliveryActivity.class);
			intent.putExtra("orderId", ((OrderSummary) adapter.items.get(position)).getId());
		}
		adapter.context.startActivity(intent);
	}

}
