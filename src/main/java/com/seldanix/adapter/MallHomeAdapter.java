/*
 * Binds the mall home list from ActivityItem objects and reuses each row through a MallHomeHolder
 * stored as the view tag. It uses the same row layout as the home activity list, but fills the
 * date view with the formatted end time and does not set a start-day label. Pictures load
 * asynchronously with memory and disk caching, and the price, unit and status texts are set on
 * every bind.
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

// 商城的首页

public class MallHomeAdapter extends BaseAdapter {

    private ArrayList items;
    private Context context;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The default drawable replaces a picture whose URL is empty or whose loading fails.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.recommendation_default)
            .showImageOnFail(R.drawable.recommendation_default).cacheInMemory(true).cacheOnDisc(true).build();
    private LayoutInflater inflater;

    public MallHomeAdapter(Context context, ArrayList items) {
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
        // getItem and getItemId carry no data: they return null and 0 for every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MallHomeHolder holder = null;
        // Views are found once per inflated row; recycled rows reuse the holder from the tag.
        if (convertView == null) {
            holder = new MallHomeHolder(this);
            convertView = inflater.inflate(R.layout.item_mall_home, parent, false);
            holder.pictureView = (ImageView) convertView.findViewById(R.id.iv_item_mall_home_pic);
            holder.titleView = (TextView) convertView.findViewById(R.id.newest_activity_prompt_titile);
            holder.detailsView = (TextView) convertView.findViewById(R.id.newest_activity_prompt_details);
            holder.freeView = (TextView) convertView.findViewById(R.id.newest_activity_free);
            holder.endDayView = (TextView) convertView.findViewById(R.id.tv_end_day);
            holder.dayView = (TextView) convertView.findViewById(R.id.tv_day);
            holder.stateView = (TextView) convertView.findViewById(R.id.tv_activity_state);
            convertView.setTag(holder);
        } else {
        	holder = (MallHomeHolder) convertView.getTag();
        }
        String picUrl = ((ActivityItem) items.get(position)).getPic();

        imageLoader.displayImage(picUrl, holder.pictureView, displayOptions);// 图片
        holder.titleView.setText(((ActivityItem) items.get(position)).getName());
        holder.detailsView.setText(((ActivityItem) items.get(position)).getDesc());
        // Only the exact text "0.00" counts as free; any other string is displayed as the price.
        if (((ActivityItem) items.get(position)).getMoney().equals("0.00")) {
            holder.freeView.setText(context.getResources().getString(R.string.newest_activity_free));
        } else {
            holder.freeView.setText(((ActivityItem) items.get(position)).getMoney());
        }
        // The end time is formatted by DateFormatter, using the context.
        holder.endDayView.setText(DateFormatter.formatDateLabel(((ActivityItem) items.get(position)).getEndTime(), context));// 还剩多长时间

        // A year preference or an unknown value hides the unit view; day and hour put the matching
        // unit string in it.
        if (AppUtils.getPreference(context, "time").equals("year")) {
            holder.dayView.setVisibility(View.GONE);
        } else if (AppUtils.getPreference(context, "time").equals("day")) {
            holder.dayView.setText(context.getResources().getString(R.string.day));
        } else if (AppUtils.getPreference(context, "time").equals("hour")) {
            holder.dayView.setText(context.getResources().getString(R.string.hour));
        } else {
            holder.dayView.setVisibility(View.GONE);
        }

        // The status text comes preformatted from the item.
        holder.stateView.setText(((ActivityItem) items.get(position)).getStatusStr());
        return convertView;
    }

}
