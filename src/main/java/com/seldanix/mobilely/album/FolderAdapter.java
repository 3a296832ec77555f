/*
 * Supplies list rows for album folders. Each row shows the folder's cover image, loaded
 * asynchronously through this adapter's own ImageLoader, and the folder's last path segment
 * followed by its image count. Row views are reused through a FolderViewHolder stored as the row's
 * tag.
 */
package com.seldanix.mobilely.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldanix.mobilely.R;

import java.io.File;
import java.util.ArrayList;

public class FolderAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Raw list expected to hold AlbumFolder elements; getView casts each entry.
	 */
	private ArrayList folders;
	
	private ImageLoader imageLoader; 
	
	public FolderAdapter(Context context, ArrayList folders){
		this.context = context;
		this.folders = folders;
		imageLoader = new ImageLoader(ScreenSize.getScreenWidth(), ScreenSize.getScreenHeight());
	}
	
	@Override
	public int getCount() {
		return folders == null ? 0 : folders.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null, so items cannot be fetched through the adapter; getView reads folders
		// directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FolderViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.photo_album_lv_item, parent,false);
			holder = new FolderViewHolder(this);
			holder.cover = (ImageView) convertView
					.findViewById(R.id.select_img_gridView_img);
			holder.title = (TextView) convertView
					.findViewById(R.id.select_img_gridView_path);
			convertView.setTag(holder);
		} else {
			holder = (FolderViewHolder) convertView.getTag();
		}
		// A null cover path becomes an empty string so the ImageView tag and the cache key are
		// never null; ImageLoader compares this tag with the path before setting a cached bitmap.
		String tag = ((AlbumFolder) folders.get(position)).getCoverPath();
		if (tag == null)
            tag = "";
		holder.cover.setTag(tag);
		// 4 is the base decode sample size; LoadBitmapTask multiplies it further for images much
		// larger than the screen.
		imageLoader.displayImage(4, tag, holder.cover);
		holder.title.setText(getFolderName((AlbumFolder) folders.get(position)));
		return convertView;
	}

	private String getFolderName(AlbumFolder album) {
		String folderPath = album.getFolderPath();
		// For a folder path ending in "/DCIM/Camera" holding 12 images this yields "Camera(12)"; a
		// path with no separator gives -1 here, so the whole path is kept.
		int position = folderPath.lastIndexOf(File.separator);
		return folderPath.substring(position + 1) + ("(") + album.getImageCount() + (")");
	}
}
