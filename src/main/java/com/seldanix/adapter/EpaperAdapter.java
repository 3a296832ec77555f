/*
 * Shows e-paper issues as rows of a cover image and caption, with images loaded asynchronously
 * through the shared ImageLoader. setItems swaps the whole list and triggers a redraw. The first
 * row is captioned as the newest issue; others show the issue date.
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
import com.seldanix.model.EpaperIssue;

import java.util.ArrayList;

public class EpaperAdapter extends BaseAdapter {

	
	public EpaperAdapter(Context context,ArrayList items){
		this.context=context;
		this.items=items;
		this.imageLoader=ImageLoader.getInstance();
		// One placeholder drawable stands in while loading, for an empty URL and on failure;
		// images are cached in memory and on disk.
		imageOptions=new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.newsletter_default)
		.showImageForEmptyUri(R.drawable.newsletter_default)
		.showImageOnFail(R.drawable.newsletter_default)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
	}
	
	private Context context;
	private ArrayList items;
	
	
	private ImageLoader imageLoader;
	DisplayImageOptions imageOptions;
	
	
	/**
	 * Replaces the list reference, then notifies the view so rows are rebuilt from the new list.
	 */
	public void setItems(ArrayList items) {
		this.items = items;
		notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() { 
		// Items must be non-null from construction on.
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
		EpaperViewHolder holder;
		if(convertView==null){
			holder=new EpaperViewHolder(EpaperAdapter.this);
			convertView=LayoutInflater.from(context).inflate(R.layout.item_epaper, parent, false);
			holder.picture=(ImageView)convertView.findViewById(R.id.iv_item_epaper_pic);
			holder.caption=(TextView)convertView.findViewById(R.id.tv_item_epaper_content);
			convertView.setTag(holder);
		}else{
			holder=(EpaperViewHolder)convertView.getTag();
		}
		imageLoader.displayImage(
				((EpaperIssue)items.get(position)).getImage(),
				holder.picture,
				imageOptions);
		// Position 0 always gets the fixed newest-issue string in place of its date.
		if(position==0){
			holder.caption.setText(context.getString(R.string.epaper_newest));
		}else{
			holder.caption.setText(((EpaperIssue)items.get(position)).getDate());
		}
		
		return convertView;
	}

}
