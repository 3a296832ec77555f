/*
 * Supplies grid cells for a list of photo paths. Each cell shows the photo, loaded through this
 * adapter's own ImageLoader, and a checkbox reflecting whether the path is in selectedPaths.
 * PhotoCheckedChangeListener edits selectedPaths and enforces maxCount, which is parsed from the
 * count string given at construction.
 */
package com.seldanix.mobilely.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.seldanix.mobilely.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PhotoWallAdapter extends BaseAdapter {

	Context context;
	private ArrayList photoPaths = null;
	private ImageLoader imageLoader;
	/**
	 * Shared with every PhotoCheckedChangeListener this adapter creates; they add and remove paths
	 * in it directly.
	 */
	List selectedPaths;

	int maxCount;
	
	String logTag = "PhotoWallAdapter";
	
	public PhotoWallAdapter(Context context, ArrayList photoPaths, String count){
		this.context = context;
		this.photoPaths = photoPaths;
		imageLoader = new ImageLoader(ScreenSize.getScreenWidth(), ScreenSize.getScreenHeight());
		selectedPaths = new LinkedList();
		// count must be a decimal integer string; otherwise parseInt throws NumberFormatException,
		// including for null.
		maxCount = Integer.parseInt(count);
	}
	
	public List getSelectedPaths() {
		return selectedPaths;
	}

	/**
	 * Replaces the list that getView and the listeners consult; the given list is held by
	 * reference.
	 */
	public void setSelectedPaths(List selectedPaths) {
		this.selectedPaths = selectedPaths;
	}



	public int getCount() {
		return photoPaths == null ? 0 : photoPaths.size();
	}

	public Object getItem(int position) {
		return photoPaths.get(position);
	}

	public long getItemId(int position) {
		return 0L;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		String path = (String)getItem(position);
		PhotoWallViewHolder holder = null;
		if(convertView == null){
			convertView = (LayoutInflater.from(context)).inflate(R.layout.photo_wall_item, parent, false);
			holder = new PhotoWallViewHolder(this);
			holder.photo = (ImageView)convertView.findViewById(R.id.photo_wall_item_photo);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.photo_wall_item_cb);
			convertView.setTag(holder);
		}else{
			holder = (PhotoWallViewHolder)convertView.getTag();
		}

		holder.checkBox.setTag(R.id.tag_first, Integer.valueOf(position));
		holder.checkBox.setTag(R.id.tag_second, holder.photo);
		// A fresh listener is attached before setChecked so that a reused cell's old listener,
		// bound to another path, does not react. When setChecked changes the state it runs this
		// new listener, which adds or removes this cell's own path and sets or clears the tint.
		holder.checkBox.setOnCheckedChangeListener(new PhotoCheckedChangeListener(this, path, holder));
		if(selectedPaths.contains(path))
			holder.checkBox.setChecked(true);
		else
			holder.checkBox.setChecked(false);

        // The tag is set before displayImage so ImageLoader can match a bitmap to this cell's
        // current path.
        holder.photo.setTag(path);
        imageLoader.displayImage(4, path, holder.photo);		
		return convertView;
	}



}
