/*
 * Lists the items of one Order, each row showing a name, unit price, quantity and thumbnail. The
 * constructor takes both the item list and a thumbnail base URL from the Order. Each row's image
 * URL is that base joined to the item's small picture path.
 */
package com.seldanix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.seldanix.model.Order;
import com.seldanix.model.OrderItem;
import com.seldanix.mobilely.R;

import java.util.ArrayList;

public class OrderDetailAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private String imageBaseUrl;
	private ArrayList items;
	private ImageLoader imageLoader= ImageLoader.getInstance();
	/**
	 * Thumbnails are subsampled and decoded as RGB_565 to save memory, follow EXIF orientation and
	 * get rounded corners of radius 300. The view is cleared before loading so a recycled row does
	 * not keep the previous picture.
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(
			R.drawable.recommendation_default).showImageForEmptyUri(
			R.drawable.recommendation_default).showImageOnFail(
			R.drawable.recommendation_default).resetViewBeforeLoading(true).imageScaleType(
			ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(
			true).displayer(new RoundedBitmapDisplayer(300)).build();
	
	public OrderDetailAdapter(Context context, Order order) {
		imageBaseUrl=order.getThumbUrl();
		items=order.getItems();
		this.context=context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		OrderDetailHolder holder;
		if(view==null){
			holder=new OrderDetailHolder(this);
			view = inflater.inflate(R.layout.item_order_detail, parent, false);
			holder.content=(TextView)view.findViewById(R.id.tv_item_order_detail_content);
			holder.picture=(ImageView)view.findViewById(R.id.iv_item_order_detail_pic);
			holder.price=(TextView)view.findViewById(R.id.tv_item_order_detail_unitprice);
			holder.number=(TextView)view.findViewById(R.id.tv_item_order_detail_number);
			view.setTag(holder);
		}else{
			holder=(OrderDetailHolder)view.getTag();
		}
		holder.content.setText(((OrderItem)items.get(position)).getName());
		// Price and quantity are the moneysigns and number strings followed by the raw values,
		// with no number formatting.
		holder.price.setText(context.getString(R.string.moneysigns)+((OrderItem)items.get(position)).getCprice());
		holder.number.setText(context.getString(R.string.number)+((OrderItem)items.get(position)).getNum());
		// Plain concatenation: base "img/" and path "a.jpg" give "img/a.jpg", and a null base
		// would prepend the text "null".
		imageLoader.displayImage(imageBaseUrl+((OrderItem)items.get(position)).getSmallPic(), holder.picture,displayOptions);
		return view;
	}
}
