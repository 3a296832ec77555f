/*
 * Caches a favorites row's views: the first-layout group shows a news item, the second-layout
 * group a message, plus the delete button.
 */
package com.seldanix.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 收藏条目的ViewHolder
 */
class CollectionViewHolder {
	RelativeLayout secondLayout;
	TextView subTitle ;
	TextView content ;
	
	RelativeLayout firstLayout;
	TextView title;		
	TextView source;			
	TextView date;			
	ImageView image;		
	ImageView deleteButton;
}
