/*
 * Shows VoiceCategory items as ranked rows with a 1-based serial number, the category name,
 * today's added and finished counts, and a hot mark. Rows with a weight above 1 get the mark and a
 * red serial badge; all others hide the mark and use grey. updateItems swaps the whole list and
 * redraws.
 */
package com.seldanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldanix.mobilely.R;
import com.seldanix.model.VoiceCategory;

import java.util.ArrayList;

public class VoiceCategoryListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList items;
	private LayoutInflater inflater;
	private String tag = "VoiceCategoryBaseAdapter";

	public VoiceCategoryListAdapter(Context context, ArrayList objects) {
		this.context = context;
		items = objects;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the list reference and notifies; setItemList alone does not notify.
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
		// items must not be null, since there is no empty fallback here.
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
		CategoryViewHolder holder = null;
		if (convertView == null) {
			holder = new CategoryViewHolder(this);
			convertView = inflater.inflate(
					R.layout.voice_category_listview_item, parent, false);
			holder.serialNumber = (TextView) convertView
					.findViewById(R.id.serial_number);
			holder.name = (TextView) convertView
					.findViewById(R.id.category_name);
			holder.addedNum = (TextView) convertView
					.findViewById(R.id.category_added_num);
			holder.finishedNum = (TextView) convertView
					.findViewById(R.id.category_finished_num);
			holder.hotMark = (ImageView) convertView.findViewById(R.id.hot_mark);
			convertView.setTag(holder);
		} else {
			holder = (CategoryViewHolder) convertView.getTag();
		}
		VoiceCategory category = (VoiceCategory) items.get(position);
		// Position 0 shows 1, so the numbering follows list order, not any field of the item.
		holder.serialNumber.setText(String.valueOf(position + 1));
		holder.name.setText(category.getCategoryName());
		holder.finishedNum.setText(category.getTodayFinishedNum());
		holder.addedNum.setText(category.getTodayAddedNum());
		// Example: weight 2 is hot, while weight 1 or 0 is not. Both branches set visibility and
		// background, so a recycled row loses the previous item's highlight.
		if (category.getWeight() > 1) {
			holder.hotMark.setVisibility(View.VISIBLE);

			holder.serialNumber.setBackgroundColor(context.getResources()
					.getColor(R.color.red_top_banner_bg));
		} else {
			holder.hotMark.setVisibility(View.GONE);
			holder.serialNumber.setBackgroundColor(context.getResources()
					.getColor(R.color.grey_text));
		}
		return convertView;
	}
}
