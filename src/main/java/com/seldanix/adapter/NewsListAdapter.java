/*
 * Renders ConsultRecord items as news rows with a title, a count, two text lines and an optional
 * thumbnail loaded through Universal Image Loader. Rows reuse a NewsViewHolder to avoid repeated
 * view lookups. Every field is set again on each bind, so a recycled row does not keep another
 * record's color, text or image visibility. A null list is treated as empty.
 */
package com.seldanix.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldanix.mobilely.R;
import com.seldanix.model.ConsultRecord;

import java.util.ArrayList;

public class NewsListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	private LayoutInflater inflater = null;
	private Activity activity;
	private ArrayList items;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions imageOptions;

	public NewsListAdapter(Activity context, ArrayList items) {
		this.items = items;
		this.activity = context;
		inflater = LayoutInflater.from(context);
		// Shows the same default drawable while loading, for an empty URI and on failure, and
		// caches loaded images both in memory and on disk.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.recommendation_default)
				.showImageForEmptyUri(
						R.drawable.recommendation_default)
				.showImageOnFail(R.drawable.recommendation_default)
				.cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	/**
	 * Returns the record at the given position, or null when there are no items.
	 */
	public ConsultRecord getItemAt(int position) {
		// A null or empty list gives null instead of an exception; a non-empty list with an
		// out-of-range position still throws.
		if (null == items || items.size() == 0) {
			return null;
		}
		return (ConsultRecord) items.get(position);
	}

	@Override
	public int getCount() {
		if (items == null)
			return 0;
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_img, parent,
					false);
			holder = new NewsViewHolder();
			holder.commentCount = (TextView) convertView
					.findViewById(R.id.item_comment);
			holder.source = (TextView) convertView
					.findViewById(R.id.item_source);
			holder.title = (TextView) convertView.findViewById(R.id.item_title);
			holder.date = (TextView) convertView.findViewById(R.id.item_date);
			holder.image = (ImageView) convertView.findViewById(R.id.left_image);
			convertView.setTag(holder);
		} else {
			holder = (NewsViewHolder) convertView.getTag();
		}

		ConsultRecord record = getItemAt(position);
		
		// A detail URL equal to the string "true" grays the title. The value must be non-null,
		// since equals is called on it.
		if (record.getDetailUrl().equals("true")) {
			holder.title.setTextColor(activity.getResources().getColor(
					R.color.gray));
		} else {
			holder.title.setTextColor(activity.getResources().getColor(
					R.color.black_text_color));
		}
		holder.title.setText(record.getTitle());
		// Concatenating with an empty string hands setText a CharSequence whatever type getState
		// returns; a bare int would be read as a resource id.
		holder.commentCount.setText(record.getState()+"");

		if (!TextUtils.isEmpty(record.getDate())) {
			// A six-character date gets two trailing spaces, other lengths are shown as they are,
			// and an empty date gets a fixed fallback text.
			if(record.getDate().length()==6){
			holder.source.setText(record.getDate() + "  ");
			}else{
				holder.source.setText(record.getDate());
			}
		} else {
			holder.source.setText("来源未知");
		}

		holder.date.setText(record.getUserName());

		// The department value serves as the image URL. With an image, the source line is capped
		// at 5 ems to leave room; without one it may use 10.
		if (!TextUtils.isEmpty(record.getDepartment())) {
			holder.image.setVisibility(View.VISIBLE);
			imageLoader.displayImage(record.getDepartment(),
					holder.image, imageOptions);
			holder.source.setMaxEms(5);
		} else {
			holder.source.setMaxEms(10);
			holder.image.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

}
