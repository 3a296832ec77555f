/*
 * Binds the user's activity list and reuses rows through a MyActivityHolder stored in the view
 * tag. Each bind loads the picture with memory and disk caching, then sets the name, status,
 * start, end and creation times exactly as the item gives them, with no formatting. getItem
 * returns null and getItemId returns 0 for every position.
 */
package com.seldanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldanix.mobilely.R;
import com.seldanix.model.ActivityItem;

import java.util.ArrayList;

/**
 * Adapter for the user's own activities; items hold ActivityItem objects.
 */
public class MyActivityAdapter extends BaseAdapter {

	private ArrayList items;
	private Context context;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The default drawable is used when a picture URL is empty or fails to load.
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.recommendation_default)
			.showImageOnFail(R.drawable.recommendation_default).cacheInMemory(true).cacheOnDisc(true).build();
	private LayoutInflater inflater;

	public MyActivityAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyActivityHolder holder = null;
		// A new row inflates the layout and looks up its views once; recycled rows take them from
		// the tag.
		if (convertView == null) {
			holder = new MyActivityHolder(this);
			convertView = inflater.inflate(R.layout.item_activity_my, parent, false);
			holder.pictureView = (ImageView) convertView.findViewById(R.id.iv_item_activity_my_pic);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_item_my_activity_title);
			holder.statusView = (TextView) convertView.findViewById(R.id.tv_my_activity_status);
			holder.startTimeView = (TextView) convertView.findViewById(R.id.tv_my_activity_start_time);
			holder.endTimeView = (TextView) convertView.findViewById(R.id.tv_my_activity_end_time);
			holder.dateView = (TextView) convertView.findViewById(R.id.tv_my_activity_date);
			convertView.setTag(holder);
		} else {
			holder = (MyActivityHolder) convertView.getTag();
		}
		String picUrl = ((ActivityItem) items.get(position)).getPic();
		// Writes each bound picture URL to standard output.
		System.out.println("picUrl==>" + picUrl);
		imageLoader.displayImage(picUrl, holder.pictureView, displayOptions);
		holder.titleView.setText(((ActivityItem) items.get(position)).getName());
		holder.statusView.setText(((ActivityItem) items.get(position)).getStatusStr());
		// The time strings are set verbatim, unlike the home and mall lists, which pass dates
		// through DateFormatter.
		holder.startTimeView.setText(((ActivityItem) items.get(position)).getStartTime());
		holder.endTimeView.setText(((ActivityItem) items.get(position)).getEndTime());
		holder.dateView.setText(((ActivityItem) items.get(position)).getCreateTime());

		return convertView;
	}
}
