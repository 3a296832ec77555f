/*
 * Binds the home screen's activity list and reuses row views through a HomeActivityHolder kept as
 * the view tag. Each row gets a cached picture, name, description, a price or free label, a
 * formatted start date, a unit label chosen from the time preference, and the status text. getItem
 * and getItemId give no data, so callers work with the list they passed in.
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
import com.seldanix.core.AppUtils;
import com.seldanix.core.DateFormatter;

import java.util.ArrayList;

/**
 * Adapter for the home activity list; each row is bound from an ActivityItem in items, which callers
 * must fill with ActivityItem objects only.
 */
public class HomeActivityAdapter extends BaseAdapter {

    private ArrayList items;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Caches pictures in memory and on disk, and shows the default drawable when the URL is empty
     * or loading fails.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.recommendation_default)
            .showImageOnFail(R.drawable.recommendation_default).cacheInMemory(true).cacheOnDisc(true).build();
    private Context context;
    private LayoutInflater inflater;

    public HomeActivityAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Always null; nothing here exposes items through the adapter API.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeActivityHolder holder = null;
        // Child views are looked up once per inflated row and then reused from the tag.
        if (convertView == null) {
            holder = new HomeActivityHolder(this);
            convertView = inflater.inflate(R.layout.item_mall_home, parent, false);
            holder.pictureView = (ImageView) convertView.findViewById(R.id.iv_item_mall_home_pic);
            holder.titleView = (TextView) convertView.findViewById(R.id.newest_activity_prompt_titile);
            holder.detailsView = (TextView) convertView.findViewById(R.id.newest_activity_prompt_details);
            holder.freeView = (TextView) convertView.findViewById(R.id.newest_activity_free);
            holder.endDayView = (TextView) convertView.findViewById(R.id.tv_end_day);
            holder.startDayView = (TextView) convertView.findViewById(R.id.newest_activity_end_day);
            holder.dayView = (TextView) convertView.findViewById(R.id.tv_day);
            holder.stateView = (TextView) convertView.findViewById(R.id.tv_activity_state);
            convertView.setTag(holder);
        } else {
            holder = (HomeActivityHolder) convertView.getTag();
        }
        String picUrl = ((ActivityItem) items.get(position)).getPic();

        imageLoader.displayImage(picUrl, holder.pictureView, displayOptions);
        holder.titleView.setText(((ActivityItem) items.get(position)).getName());
        holder.detailsView.setText(((ActivityItem) items.get(position)).getDesc());
        // This view always shows the fixed start-day label; the date itself goes into endDayView
        // below.
        holder.startDayView.setText(context.getResources().getString(R.string.newest_activity_start_day));
        // Money is compared as text. Exactly "0.00" shows the free label, while "0" or "0.0" is
        // shown as it is.
        if (((ActivityItem) items.get(position)).getMoney().equals("0.00")) {
            holder.freeView.setText(context.getResources().getString(R.string.newest_activity_free));
        } else {
            holder.freeView.setText(((ActivityItem) items.get(position)).getMoney());
        }
        // DateFormatter turns the activity's start time into the label text, using the context.
        holder.endDayView.setText(DateFormatter.formatDateLabel(((ActivityItem) items.get(position)).getStartTime(), context));

        // The time preference picks the unit label. year hides it, day and hour set the matching
        // string, and any other value also hides it.
        if (AppUtils.getPreference(context, "time").equals("year")) {
            holder.dayView.setVisibility(View.GONE);
        } else if (AppUtils.getPreference(context, "time").equals("day")) {
            holder.dayView.setText(context.getResources().getString(R.string.day));
        } else if (AppUtils.getPreference(context, "time").equals("hour")) {
            holder.dayView.setText(context.getResources().getString(R.string.hour));
        } else {
            holder.dayView.setVisibility(View.GONE);
        }
        holder.stateView.setText(((ActivityItem) items.get(position)).getStatusStr());
        return convertView;
    }

}
