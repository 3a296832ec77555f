/*
 * Shows VoiceChannel items as rows with a name, a description, today's added and finished counts,
 * and an icon loaded through the shared Universal Image Loader instance. Each channel supplies its
 * own text color. That color is applied to the name, the counts, their labels and the divider.
 * updateItems replaces the list and redraws.
 */
package com.seldanix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldanix.mobilely.R;
import com.seldanix.model.VoiceChannel;

import java.util.ArrayList;

public class VoiceChannelAdapter extends BaseAdapter {
	private Context context;

	private LayoutInflater inflater;
	private ArrayList items;
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;
	private String tag = "VoiceChannelBaseAdapter";

	public VoiceChannelAdapter(Context context, ArrayList objects) {
		this.context = context;
		items = objects;
		imageLoader = ImageLoader.getInstance();
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Swaps the list reference and notifies, so the ListView queries getCount and getView again.
	 */
	public void updateItems(ArrayList otherItems) {
		setItemList(otherItems);
		notifyDataSetChanged();
	}

	public void setItemList(ArrayList items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// items must not be null.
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

		VoiceChannelViewHolder holder = null;
		if (convertView == null) {
			holder = new VoiceChannelViewHolder(this);
			convertView = inflater.inflate(R.layout.voice_channel_listview_item,
					parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.voice_list_item_name);
			holder.introduction = (TextView) convertView.findViewById(R.id.voice_list_item_introduction);
			holder.addedNum = (TextView) convertView.findViewById(R.id.voice_list_item_added_num);
			holder.finishedNum = (TextView) convertView.findViewById(R.id.voice_list_item_finished_num);
			holder.addedStr = (TextView) convertView.findViewById(R.id.voice_list_item_added_str);
			holder.finishedStr = (TextView) convertView.findViewById(R.id.voice_list_item_finished_str);
			holder.icon = (ImageView) convertView.findViewById(R.id.voice_list_item_icon);
			// The divider is looked up as a plain View because only its background color is set.
			holder.divider = convertView.findViewById(R.id.line_view);
			convertView.setTag(holder);
		} else {
			holder = (VoiceChannelViewHolder) convertView.getTag();
		}

		VoiceChannel mChannel = (VoiceChannel) items.get(position);
		holder.name.setText(mChannel.getName());
		holder.introduction.setText(mChannel.getDescription());
		holder.addedNum.setText(mChannel.getTodayAddedNum());
		holder.finishedNum.setText(mChannel.getTodayFinishedNum());

		// Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
		// IllegalArgumentException for anything else, so every channel must carry a parseable
		// color string. This one value colors all six views below.
		int color = Color.parseColor(mChannel.getTextColor());

		holder.addedStr.setTextColor(color);
		holder.finishedStr.setTextColor(color);
		holder.addedNum.setTextColor(color);
		holder.finishedNum.setTextColor(color);
		holder.name.setTextColor(color);
		holder.divider.setBackgroundColor(color);

		imageLoader.displayImage(mChannel.getIconUrl(), holder.icon, imageOptions);

		return convertView;
	}

}
