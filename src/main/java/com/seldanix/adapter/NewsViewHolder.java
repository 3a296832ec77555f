/*
 * Holds the row views NewsListAdapter looks up once per inflated row.
 */
package com.seldanix.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class NewsViewHolder {
	TextView title;
	ImageView image;
	TextView commentCount;
	TextView date;
	TextView source;
}
