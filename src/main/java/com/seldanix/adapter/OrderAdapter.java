/*
 * Lists the user's orders from OrderSummary objects and reuses row views through an OrderHolder in
 * the view tag. Each bind shows or hides the picture, hides the time prompt, and decides the pay
 * button from the numeric status. It then sets the name, money, status text and time. A pay click
 * is handled by an OrderClickListener, which reads the order back from this adapter's context and
 * items.
 */
package com.seldanix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldanix.mobilely.R;
import com.seldanix.model.OrderSummary;

import java.util.ArrayList;

//个人中心的我的订单
//使用listview

public class OrderAdapter extends BaseAdapter{
	/**
	 * Package-visible so OrderClickListener can start activities from it.
	 */
	Context context;
	private LayoutInflater inflater;
	/**
	 * Package-visible list of OrderSummary objects, read by OrderClickListener when a click
	 * happens.
	 */
	ArrayList items;
	/**
	 * Holds the status of the row bound last; each listener gets its own copy when it is created.
	 */
	private int orderState;
	public OrderAdapter(Context context,ArrayList items){
		this.context=context;
		this.items=items;
		// Calls items.size(), so the list must be non-null when the adapter is built, even though
		// getCount accepts null.
		System.out.println("list的长度："+items.size());
		inflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return items!=null?items.size():0;
	}

	@Override
	public Object getItem(int position) {
		// No item or stable id is exposed: these return null and 0 for every position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderHolder holder=null;
		// Child views are found once per inflated row and cached in the holder.
		if(convertView==null){
			holder=new OrderHolder();
			convertView=inflater.inflate(R.layout.item_mall_order_child, parent,false);
			
			holder.pictureView=(ImageView)convertView.findViewById(R.id.iv_item_mall_order_child_pic);//活动的图片
			holder.priceView=(TextView)convertView.findViewById(R.id.tv_item_order_price);//订单的价格
			holder.contentView=(TextView)convertView.findViewById(R.id.tv_item_mall_order_child_content);//订单的内容
			holder.stateView=(TextView)convertView.findViewById(R.id.tv_order_state);//订单的状态
			
			holder.timeLayout=(LinearLayout)convertView.findViewById(R.id.lay_time_prompt);//时间
			holder.clockIcon=(ImageView)convertView.findViewById(R.id.iv_time_clock);//闹钟的图标
			holder.endTimeView=(TextView)convertView.findViewById(R.id.tv_time_end);//过期的时间
			holder.endPromptView=(TextView)convertView.findViewById(R.id.tv_time_end_prompt);//已经过期（或者剩余的时间）
			
			holder.dateView=(TextView)convertView.findViewById(R.id.tv_order_date);//订单的时间
			holder.payButton=(TextView)convertView.findViewById(R.id.tv_order_pay);//去支付按钮
			convertView.setTag(holder);
			
		}else{
			holder=(OrderHolder) convertView.getTag();
		}
		
		// A row with no picture hides the image view; a row with one shows it again (rows are
		// recycled) and loads the picture.
		if(TextUtils.isEmpty(((OrderSummary) items.get(position)).getImage())){
			holder.pictureView.setVisibility(View.GONE);// 无图片时隐藏
		}else{
			holder.pictureView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(((OrderSummary) items.get(position)).getImage(), holder.pictureView);
		}
		
		// The time prompt is hidden on every row.
		holder.timeLayout.setVisibility(View.GONE);// 隐藏时间提示
		// The state must be a numeric string. Only 1 shows the pay button; every other state hides
		// it, so a recycled row never keeps another order's button.
		orderState=Integer.valueOf(((OrderSummary) items.get(position)).getStatus());
		switch (orderState) {
		case 1:	
			holder.payButton.setVisibility(View.VISIBLE);
			holder.payButton.setText(R.string.order_pay);	
			// A new listener on each bind replaces the one a recycled row had, so a click always
			// uses this row's position.
			holder.payButton.setOnClickListener(new OrderClickListener(this, position,orderState));//支付按钮的监听
			break;
		// States 2, 3 and 4, and any other value, hide the button. A hidden button takes no
		// clicks, even if it still holds an old listener.
		case 2:
			holder.payButton.setVisibility(View.GONE);
			break;
		case 3:
			holder.payButton.setVisibility(View.GONE);
			break;
		case 4:
			holder.payButton.setVisibility(View.GONE);
			break;
		default:
			holder.payButton.setVisibility(View.GONE);
			break;
		}
	
		// Texts are set on every bind, so recycled rows show only this order.
		holder.contentView.setText(((OrderSummary) items.get(position)).getName());//订单内容
		holder.priceView.setText(((OrderSummary) items.get(position)).getMoney());//订单价格
		holder.stateView.setText(((OrderSummary) items.get(position)).getStatusStr());//订单状态
		holder.dateView.setText(((OrderSummary) items.get(position)).getTime());//订单时间
		return convertView;
	}

}
