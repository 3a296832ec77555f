/*
 * Binds ActivityItem entries into recycled rows whose views are looked up once and kept in a
 * HotestActivityHolder tag. Pictures go through the shared Universal Image Loader instance and the
 * end time through DateFormatter. The unit label after the time is chosen from the stored "time"
 * preference on every bind, so a changed preference shows on the next redraw.
 */
package com.seldanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldanix.core.AppUtils;
import com.seldanix.core.DateFormatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldanix.mobilely.R;
import com.seldanix.model.ActivityItem;

import java.util.ArrayList;

/**
 * Lists ActivityItem entries; each row shows picture, name, description, price or a free label,
 * remaining time with a unit label, and status.
 */
public class HotestActivityAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private ArrayList items;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Empty or failed image URIs fall back to recommendation_default, and loaded images are cached
	 * both in memory and on disk.
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
	    .showImageForEmptyUri(R.drawable.recommendation_default)
		.showImageOnFail(R.drawable.recommendation_default)
	    .cacheInMemory(true)
	    .cacheOnDisk(true)
		.build();
	
	public HotestActivityAdapter(Context context, ArrayList items) {
		this.context=context;
		this.items=items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so no row is ever requested for it.
		return items!=null?items.size():0;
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
	public View getView(int position, View view, ViewGroup parent) {
		HotestActivityHolder holder;
		// A fresh row is inflated only when the list offers no recycled view; otherwise the holder
		// saved in the tag supplies the views.
		if(view==null){
			holder=new HotestActivityHolder(this);
			view = inflater.inflate(R.layout.item_mall_home, parent, false);
			holder.picture = (ImageView) view.findViewById(R.id.iv_item_mall_home_pic);
			holder.title = (TextView) view.findViewById(R.id.newest_activity_prompt_titile);
			holder.details = (TextView) view.findViewById(R.id.newest_activity_prompt_details);
			holder.free = (TextView) view.findViewById(R.id.newest_activity_free);
	        holder.endDay = (TextView) view.findViewById(R.id.tv_end_day);
	        holder.day = (TextView) view.findViewById(R.id.tv_day);
	        holder.state = (TextView) view.findViewById(R.id.tv_activity_state);
	        
			view.setTag(holder);
		}else{
			holder=(HotestActivityHolder)view.getTag();
		}
		String imageUrl = ((ActivityItem) items.get(position)).getPic();
		imageLoader.displayImage(imageUrl, holder.picture, displayOptions);
		holder.title.setText(((ActivityItem) items.get(position)).getName());
		holder.details.setText(((ActivityItem) items.get(position)).getDesc());
		// The price string is compared literally: only exactly "0.00" shows the free label, while
		// "0" or "0.0" is shown as given. A null money value throws NullPointerException.
		if (((ActivityItem) items.get(position)).getMoney().equals("0.00")) {
			holder.free.setText(context.getResources().getString(R.string.newest_activity_free));
		} else {
			holder.free.setText(((ActivityItem) items.get(position)).getMoney());
		}
		holder.endDay.setText(DateFormatter.formatDateLabel(((ActivityItem) items.get(position)).getEndTime(), context));
		// the stored "time" unit decides which label follows the remaining time
		if (AppUtils.getPreference(context, "time").equals("year")) {
			holder.day.setVisibility(View.GONE);
		} else if (AppUtils.getPreference(context, "time").equals("day")) {
			holder.day.setText(context.getResources().getString(R.string.day));
		} else if (AppUtils.getPreference(context, "time").equals("hour")) {
			holder.day.setText(context.getResources().getString(R.string.hour));
		} else {
			// Any other stored value, such as "year", also hides the label; a null preference
			// would already have thrown at the first equals.
			holder.day.setVisibility(View.GONE);
		}
		holder.state.setText(((ActivityItem) items.get(position)).getStatusStr());
		return view;
	}
}
