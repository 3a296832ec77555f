/*
 * Lists the goods of an order confirmation, one NewsSummary per row, and reuses row views through
 * a ConfirmOrderHolder stored as the view tag. Each row shows a count text built from the summary
 * field, the title as the name and the content field as a two-decimal price. It also shows a
 * rounded picture, loaded asynchronously from a URL prefix kept in preferences plus the item's
 * picture path.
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
import com.seldanix.mobilely.R;
import com.seldanix.model.NewsSummary;
import com.seldanix.core.AppUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ConfirmOrderAdapter extends BaseAdapter {
	private ArrayList items;
	private LayoutInflater inflater;
	/**
	 * The pattern #0.00 keeps at least one integer digit and exactly two decimals: 12.5 prints as
	 * 12.50 and 0.3 as 0.30.
	 */
	DecimalFormat priceFormat = new DecimalFormat("#0.00");
	private Context context;// 上下文
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public ConfirmOrderAdapter(Context context, ArrayList items) {
		this.items = items;
		this.context = context;
		inflater = LayoutInflater.from(context);

		// The default drawable stands in while loading, for an empty URL and on failure.
		// resetViewBeforeLoading clears a recycled row's old picture first, and the rounded
		// displayer uses a corner radius of 300 pixels. RGB_565 uses half the memory per pixel of
		// ARGB_8888.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.recommendation_default)
				.showImageForEmptyUri(R.drawable.recommendation_default).showImageOnFail(R.drawable.recommendation_default).resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(300)).build();
	}

	@Override
	public int getCount() {
		// The list must not be null, as there is no null check here.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ConfirmOrderHolder holder = null;

		// Only a newly inflated row looks up its child views; a recycled row gets them from its
		// tag.
		if (convertView == null) {
			holder = new ConfirmOrderHolder(this);
			convertView = inflater.inflate(R.layout.item_mall_sure_oreder, parent, false);
			holder.priceView = (TextView) convertView.findViewById(R.id.tv_item_mall_sure_order_price);// 价钱
			holder.pictureView = (ImageView) convertView.findViewById(R.id.iv_item_mall_sure_order_pic);// 图片
			holder.numberView = (TextView) convertView.findViewById(R.id.tv_item_mall_sure_order_number);// 一共几件物品
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_mall_sure_order_content);// 商品的名称
			convertView.setTag(holder);

		} else {
			holder = (ConfirmOrderHolder) convertView.getTag();
		}

	
		// The count label is the summary field placed between the total and piece strings.
		holder.numberView.setText(context.getResources().getString(R.string.total)+((NewsSummary) items.get(position)).getSummary()+context.getResources().getString(R.string.piece));//几件物品 
		holder.nameView.setText(((NewsSummary) items.get(position)).getTitle());// 名称
		// The content field must parse as a double, otherwise Double.valueOf throws
		// NumberFormatException.
		holder.priceView.setText(context.getResources().getString(R.string.moneysigns) +priceFormat.format(Double.valueOf(((NewsSummary) items.get(position)).getContent())));//商品价钱
		// The stored thumb_url preference is prepended to the relative picture path.
		String picUrl = AppUtils.getPreference(context, "thumb_url")+((NewsSummary) items.get(position)).getPicPath();//商品图片
		imageLoader.displayImage(picUrl, holder.pictureView, displayOptions);// 异步加载图片
		
		return convertView;
	}

}
